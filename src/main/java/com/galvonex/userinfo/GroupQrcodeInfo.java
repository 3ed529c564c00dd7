package com.galvonex.userinfo;

import org.json.JSONObject;

/** A group's QR code: the link it holds and the text shown under it. */
public class GroupQrcodeInfo {

    private final String url;
    private final String desc;

    public GroupQrcodeInfo(JSONObject json) {
        url = json.optString("url", "");
        desc = json.optString("desc", "");
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
