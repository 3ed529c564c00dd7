/*
 * Reads a member's name, photo URL and admin and manager flags from a JSON object, then logs the
 * name at info level.
 */
package com.galvonex.userinfo;

import android.util.Log;

import org.json.JSONObject;

public class MemberInfo {

    private String name;
    private boolean isAdmin;
    private boolean isManager;
    private String photoUrl;

    public MemberInfo(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        name = jsonObject.optString("name");
        // optBoolean gives false for a missing key, so an absent flag means neither admin nor
        // manager.
        isAdmin = jsonObject.optBoolean("isAdmin");
        isManager = jsonObject.optBoolean("isManager");
        photoUrl = jsonObject.optString("photoUrl");
        Log.i("lol", name);
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isManager() {
        return isManager;
    }
}
