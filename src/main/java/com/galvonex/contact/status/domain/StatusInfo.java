package com.galvonex.contact.status.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A person's work status as the server sends it in workStatusJson: an emoji key and a text. */
public class StatusInfo {

    private String emoji;
    private String status;

    public StatusInfo() {
    }

    /** Reads {"emoji": ..., "status": ...}; text that is not such an object leaves both empty. */
    public StatusInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            emoji = object.optString("emoji", null);
            status = object.optString("status", null);
        } catch (JSONException | NullPointerException e) {
            emoji = null;
            status = null;
        }
    }

    public String getEmoji() {
        return emoji;
    }

    public String getStatus() {
        return status;
    }
}
