package com.melvenix.android.util;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;

/**
 * What a tapped push notification opens once the home is up: the chat of its group at that message,
 * else the page of its meeting link.
 */
public final class PushMessageHandler {

    private PushMessageHandler() {
    }

    public static void handlePushMessage(Activity activity, PushMessage message) {
        if (activity == null || message == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.groupId)) {
            ActivityNavigator.openChatForMessage(activity, message.groupId, message.id, message.date);
        } else if (!TextUtils.isEmpty(message.meetingUrl)) {
            AppLinkUtils.openUrl(activity, message.meetingUrl, null);
        }
    }
}
