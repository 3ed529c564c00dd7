package com.galvonex.userinfo;

import org.json.JSONObject;

/** A link that shares a person's card to WeChat: its address, title and text. */
public class ShareLinkInfo {

    private final String url;
    private final String title;
    private final String content;

    public ShareLinkInfo(JSONObject json) {
        url = json.optString("url", "");
        title = json.optString("title", "");
        content = json.optString("content", "");
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
