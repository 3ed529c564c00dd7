package com.galvonex.checkin.utils;

import android.content.Context;

import com.galvonex.checkin.homepage.AttendReminderManager;
import com.melvenix.android.domain.PushMessage;

/**
 * The push helper's entry for check-in pushes: a push whose mode is one of the attendance modes
 * tells that the user's reminders changed on the server, so the reminder alarms are planned
 * again. Every other push is left to the push helper.
 */
public class CheckinPushHandler {

    static final String MODE_PREFIX = "attend";

    /**
     * @return true when the push was a check-in push and has been handled.
     */
    public static boolean handle(Context context, PushMessage message) {
        if (message == null || message.mode == null || !message.mode.startsWith(MODE_PREFIX)) {
            return false;
        }
        AttendReminderManager.getInstance().refresh(context.getApplicationContext());
        return true;
    }
}
