package com.galvonex.domain;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The pinned banner of a chat (the group announcement): where it comes from (sourceId), whether
 * it was deleted, and its title and content, which arrive inside the JSON text param and are
 * read out by parseParam.
 */
public class ChatBannerBean implements Serializable {
    public String groupId;
    public String sourceId;
    /** JSON text {"title": ..., "content": ..., "webpageUrl": ..., "lightAppId": ...}. */
    public String param;
    public boolean deleted;
    private String title;
    private String content;
    /** The page the banner opens, and the light app that shows it (if any). */
    private String webpageUrl;
    private String lightAppId;

    public boolean isDeleted() {
        return deleted;
    }

    public String getSourceId() {
        return sourceId;
    }

    /** Reads title and content out of param; a missing or damaged param leaves them as they are. */
    public void parseParam() {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            title = json.optString("title", title);
            content = json.optString("content", content);
            webpageUrl = json.optString("webpageUrl", webpageUrl);
            lightAppId = json.optString("lightAppId", lightAppId);
        } catch (JSONException ignored) {
            // Nothing readable: keep what is there.
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getLightAppId() {
        return lightAppId;
    }
}
