package com.melvenix.android.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A message of the Baidu push channel: a PushMessage with its kind ("-1": a team's notice) and business id. */
public class BaiduPushMessage extends PushMessage {

    public String type;
    /** The id of the message it announces. */
    public String bizId;

    /** Reads the JSON payload; a payload that isn't JSON throws. */
    public static BaiduPushMessage parseMessage(String message) throws JSONException {
        JSONObject o = new JSONObject(message);
        BaiduPushMessage m = new BaiduPushMessage();
        m.read(o);
        m.type = o.optString("type", null);
        m.bizId = o.optString("bizId", null);
        return m;
    }
}
