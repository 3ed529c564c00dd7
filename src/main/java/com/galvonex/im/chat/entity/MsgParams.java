package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The param object of a message; an empty object when the message has none or it is no JSON.
 */
public final class MsgParams {
    private MsgParams() {
    }

    public static JSONObject of(RecMessageItem item) {
        if (item == null || item.paramJson == null || item.paramJson.length() == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(item.paramJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static String string(JSONObject param, String key) {
        return param.isNull(key) ? null : param.optString(key, null);
    }
}
