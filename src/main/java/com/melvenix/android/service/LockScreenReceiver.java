package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.util.DisplayUtils;

/**
 * Registered by the home: when the screen goes off, the idle clock is run out so the gesture lock
 * (if on) is asked for on the way back; the app's "cancel notifications" broadcast clears them.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    static final String ACTION_CANCEL_NOTIFICATIONS = "com.melvenix.client.notify.cancel.broadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppConfig2.idleSeconds = DisplayUtils.lockTimeout;
            DisplayUtils.setElapsed(AppConfig2.idleSeconds);
        } else if (ACTION_CANCEL_NOTIFICATIONS.equals(action)) {
            PushHelper.clearNotifications(context);
        }
    }
}
