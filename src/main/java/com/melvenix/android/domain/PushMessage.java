package com.melvenix.android.domain;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A pushed message: what it says, where it leads (group, meeting) and when it came. */
public class PushMessage implements Serializable {

    public String id;
    public String content;
    public String groupId;
    public String groupName;
    /** The kind of push ("meeting", "attend", ... ) that decides how it is handled. */
    public String mode;
    public String date;
    public String meetingId;
    public String meetingUrl;
    public String meetingPwd;
    public String manageId;
    public String yzjRoomId;
    /** Shown without sound. */
    public boolean muteRing;

    /** The extra under which the home screen reads a pushed message that opened it. */
    public static final String EXTRA_KEY = "NOTIFICATION_BAIDU_PUSH_MESSAGE";

    public static void helpPutIntentExtra(Intent intent, PushMessage message) {
        intent.putExtra(EXTRA_KEY, message);
    }

    /** A message as the notification carried it, in JSON with the field names as keys; null when it can't be read. */
    public static PushMessage fromJSON(String json) {
        try {
            PushMessage m = new PushMessage();
            m.read(new JSONObject(json));
            return m;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Takes the fields that the JSON holds under their names. */
    protected void read(JSONObject o) {
        id = o.optString("id", null);
        content = o.optString("content", null);
        groupId = o.optString("groupId", null);
        groupName = o.optString("groupName", null);
        mode = o.optString("mode", null);
        date = o.optString("date", null);
        meetingId = o.optString("meetingId", null);
        meetingUrl = o.optString("meetingUrl", null);
        meetingPwd = o.optString("meetingPwd", null);
        manageId = o.optString("manageId", null);
        yzjRoomId = o.optString("yzjRoomId", null);
        muteRing = o.optBoolean("muteRing");
    }

    /**
     * A payload that a push channel delivered. Every brand's channel hands on the same JSON; one
     * that isn't JSON is shown as it is, as the text of the message.
     */
    public static PushMessage parseMessage(String payload, String pushBrand) {
        PushMessage m = fromJSON(payload);
        if (m == null) {
            m = new PushMessage();
            m.content = payload;
        }
        return m;
    }
}
