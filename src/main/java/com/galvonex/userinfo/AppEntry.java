/*
 * Reads one app entry from a JSON object, storing the key "appId" in appid and each other key in
 * the field of the same name.
 */
package com.galvonex.userinfo;

import org.json.JSONObject;

public class AppEntry {

    private String icon;
    private String name;
    private String url;
    private String appid;
    private String urlParam;

    public AppEntry(JSONObject jsonObject) {
        // A null object leaves every field null, while a missing key gives an empty string because
        // optString defaults to "".
        if (jsonObject == null)
            return;
        icon = jsonObject.optString("icon");
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        appid = jsonObject.optString("appId");
        urlParam = jsonObject.optString("urlParam");
    }

    public String getAppid() {
        return appid;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
