/*
 * Turns a meeting push payload into a system notification. Top-level fields give the sender, URL,
 * content and send time, while the meeting id, manager id and password sit in a nested JSON string
 * under "params".
 */
package com.telnomex.phone_meeting.push;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    public static void handlePushMessage(JSONObject msgObject) {
        String fromUserId = msgObject.optString("fromUserId");
        String params = msgObject.optString("params");
        String meetingUrl = msgObject.optString("url");

        try {
            // If "params" is missing, optString gives an empty string and new JSONObject("")
            // throws. The message is then only logged and no notification is shown.
            JSONObject paramsObject = new JSONObject(params);
            String meetingId = paramsObject.optString("meetingId");
            String manageId = paramsObject.optString("manageId");
            String meetingPwd = paramsObject.optString("meetingPwd");
            String content = msgObject.optString("content");
            String sendTime = msgObject.optString("sendTime");

            PushHelper.showPushNotification(MelvenixApplication.getContext(), sendTime, fromUserId, meetingId, content, meetingUrl, manageId, meetingPwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
