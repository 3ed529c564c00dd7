/*
 * Reads a medal's name, level and logo URL from a JSON object under the keys "medalName", "level"
 * and "logo". A null object leaves all three fields null.
 */
package com.galvonex.userinfo;

import org.json.JSONObject;

public class MedalInfo {

    private String level;
    private String name;
    private String url;

    public MedalInfo(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        name = jsonObject.optString("medalName");
        level = jsonObject.optString("level");
        url = jsonObject.optString("logo");
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
