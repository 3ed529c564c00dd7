package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One check-in of the older field check-in as the server returns it (sign.json, update_sign.json,
 * list_sign.json): where and when it was made, and whether the server accepted it.
 */
public class Sign implements Serializable {

    public String id;
    public String email;
    /** True when the server accepted the check-in; else errormsg says why. */
    public boolean status;
    public String errormsg;
    /** The time of the check-in, in milliseconds. */
    public long datetime;
    public String featureName;
    public String content;
    public double latitude;
    public double longitude;
    /** The text offered when the check-in is shared. */
    public String mbShare;
    /** The server's object as it came, kept by the local store. */
    private final String json;

    public Sign(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("no sign", null);
        }
        id = json.optString("id", null);
        // An empty email is no email: the reply names no other account.
        email = json.optString("email", "").length() == 0 ? null : json.optString("email");
        status = json.optBoolean("status", false);
        errormsg = json.optString("errormsg", "");
        datetime = json.optLong("time", 0);
        featureName = json.optString("featurename", "");
        content = json.optString("content", "");
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
        mbShare = json.optString("mbShare", "");
        this.json = json.toString();
    }

    public String toJson() {
        return json;
    }
}
