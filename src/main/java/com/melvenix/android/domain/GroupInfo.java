package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A group of the colleague circle as a group search finds it: its name and logo, whether anyone
 * may ask to join it (a public group) and whether the user is already in it.
 */
public class GroupInfo implements Serializable {

    private String id;
    private String name;
    private String logoUrl;
    private boolean isPrivate;
    private boolean allowInto;

    public GroupInfo(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        logoUrl = json.optString("logo_url", "");
        isPrivate = "private".equals(json.optString("type"));
        allowInto = json.optBoolean("joined", false);
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /** Only a public group can be joined from a search; a private one needs an invitation. */
    public boolean checkIfCanJoin() {
        return !isPrivate;
    }

    /** True when the user is already in the group. */
    public boolean isAllowInto() {
        return allowInto;
    }
}
