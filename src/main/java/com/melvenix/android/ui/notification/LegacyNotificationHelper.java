/*
 * Notification helper for devices below Android 8, which have no channels: channel creation yields
 * null, refreshing does nothing and builders ignore the channel id.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

public class LegacyNotificationHelper extends BaseNotificationHelper {

    @Override
    NotificationChannel createNotificationChannel2(String channelId, String channelName, int importance, Uri soundUri) {
        return null;
    }

    @Override
    public void refreshChannels() {

    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelType) {
        return new NotificationCompat.Builder(context);
    }
}
