package com.melvenix.android.ui.push;

import android.app.NotificationManager;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/** The system's notification manager, for the app's push notifications. */
public final class NotificationManagerUtil {

    private NotificationManagerUtil() {
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) MelvenixApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
