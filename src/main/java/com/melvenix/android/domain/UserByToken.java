package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONObject;

import java.io.Serializable;

/** Who sent an invitation, as the server tells it by the invitation's token: name, photo, company. */
public class UserByToken implements Serializable {

    public String userId;
    public String username;
    public String photoPath;
    public String companyName;
    public String eid;

    public UserByToken(JSONObject json) {
        if (json == null) {
            throw new WeiboException("no inviter", null);
        }
        try {
            JSONObject user = json.has("data") ? json.getJSONObject("data") : json;
            userId = user.optString("userId");
            username = user.optString("username");
            photoPath = user.optString("photoUrl");
            companyName = user.optString("companyName");
            eid = user.optString("eid");
        } catch (Exception e) {
            throw new WeiboException("bad inviter", e);
        }
    }
}
