/*
 * Singleton entry point that sends notification work to a channel-based helper on Android 8 and
 * above, or to a channel-free helper below it. Only one channel helper is cached. Asking for a
 * different channel type replaces it with a new instance, and constructing that instance registers
 * its channel again. Every public operation uses the COMMON helper, except notify, which uses the
 * helper for the requested type.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.domain.PushMessage;

public class NotificationHelper implements ChannelRefreshable {
    private volatile static NotificationHelper instance;
    private ChannelNotificationHelper meetingHelper;
    private LegacyNotificationHelper commonHelper;

    private BaseNotificationHelper getHelper(NotifyChannelType channelType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: notify(MEETING_RING, ...) followed by buildNotification creates a
            // MEETING_RING helper and then a new COMMON helper, and each construction calls
            // createNotificationChannel again.
            if (meetingHelper == null || meetingHelper.getChannelType() != channelType) {
                meetingHelper = new ChannelNotificationHelper(channelType);
            }
            return meetingHelper;
        } else {
            if (commonHelper == null) {
                commonHelper = new LegacyNotificationHelper();
            }
            return commonHelper;
        }
    }

    private NotificationHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The instances are discarded; constructing them registers the three meeting channels
            // before anything is posted to them.
            new ChannelNotificationHelper(NotifyChannelType.MEETING_RING);
            new ChannelNotificationHelper(NotifyChannelType.MEETING_ING);
            new ChannelNotificationHelper(NotifyChannelType.MEETING_TIMEOUT);
        }
    }

    /**
     * Double-checked locking on the volatile field gives one shared instance across threads.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private BaseNotificationHelper getCommonHelper() {
        return getHelper(NotifyChannelType.COMMON);
    }

    public Notification buildNotification(Context context, final PushMessage msg, int type, boolean shouldMute) {
        return getCommonHelper().buildNotification(context, msg, type, shouldMute);
    }

    public NotificationCompat.Builder createBuilder(Context context, NotifyChannelType summaryId) {
        return getCommonHelper().createBuilder(context, summaryId.getValue());
    }

    /**
     * 显示常驻前台通知栏
     */
    public void showCustomNotification(Context context, int id, RemoteViews contentViews, boolean ongoing) {
        getCommonHelper().showCustomNotification(context, id, contentViews, ongoing);
    }

    public void notify(NotifyChannelType channelType, int notificationId, Notification notification) {
        getHelper(channelType).notify2(channelType, notificationId, notification);
    }

    @Override
    public void refreshChannels() {
        getCommonHelper().refreshChannels();
    }

    /**
     * On Android 8 and above, creating the COMMON helper registers the common channel, so calling
     * this before posting makes sure that channel exists.
     */
    public void ensureCommonHelper() {
        getCommonHelper();
    }

    public void cancelAll() {
         getCommonHelper().cancelAll();
    }

    public void cancelNotification(int notificationId) {
        getCommonHelper().cancelNotification(notificationId);
    }
}
