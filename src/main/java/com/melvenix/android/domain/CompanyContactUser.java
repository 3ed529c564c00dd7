package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A person listed with a company the user may join: a manager or a member. */
public class CompanyContactUser {

    public String userId;
    public String name;
    public String photoUrl;

    public CompanyContactUser(JSONObject json) {
        userId = json.optString("userId", json.optString("id"));
        name = json.optString("name");
        photoUrl = json.optString("photoUrl");
    }

    /** The people of the list; empty without one. */
    public static List<CompanyContactUser> getUsers(JSONArray array) {
        List<CompanyContactUser> users = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    users.add(new CompanyContactUser(json));
                }
            }
        }
        return users;
    }
}
