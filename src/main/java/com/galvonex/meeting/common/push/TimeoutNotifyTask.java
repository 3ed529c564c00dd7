/*
 * Builds the meeting notifications and, when run, replaces a ringing call notification with a
 * plain timeout notice. buildRingNotification makes the high-priority ringing version used for
 * incoming calls, and the private builder makes the default-priority version that run posts.
 * timeoutId serves as notification id, PendingIntent request code and task key, so it must equal
 * the id of the ringing notification being replaced.
 */
package com.galvonex.meeting.common.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.MeetingRingConfig;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.helper.MeetingRoomManager;

public class TimeoutNotifyTask extends MeetingTask {

    private int timeoutId;
    private String timeoutText;

    public TimeoutNotifyTask(int timeoutId, String timeoutText, Intent intent) {
        super(intent);
        this.timeoutId = timeoutId;
        this.timeoutText = timeoutText;
    }

    private static NotificationCompat.Builder buildNotification(Context context, int notifyId, Intent viewIntent, String notification, NotifyChannelType channelType) {
        // Using notifyId as request code keeps the PendingIntents of different meetings apart;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.getInstance().createBuilder(context, channelType);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), MeetingR.Drawable2.notif_large_icon))
                .setSmallIcon(MeetingR.Drawable2.notify_small_icon)
                .setContentTitle(DeviceUtils.getStringById(MeetingR.StringIds.app_name))
                .setContentText(notification)
                .setTicker(notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder;
    }

    /**
     * Differs from buildNotification by high priority, vibration, and the sound URI already stored
     * on channelType, which the caller must set first.
     */
    public static NotificationCompat.Builder buildRingNotification(Context context, int notifyId, Intent viewIntent, String notification, NotifyChannelType channelType) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.getInstance().createBuilder(context, channelType);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), MeetingR.Drawable2.notif_large_icon))
                .setSmallIcon(MeetingR.Drawable2.notify_small_icon)
                .setContentTitle(DeviceUtils.getStringById(MeetingR.StringIds.app_name))
                .setContentText(notification)
                .setTicker(notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(MeetingRingConfig.INSTANCE.getVibrationPattern())
                .setSound(channelType.getSoundUri())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    @Override
    public void run() {
        Logger.d(AbstractMeetingHandler.TAG, "run: time out ");
        // Clears this id's task in MeetingRoomManager before posting the notice.
        MeetingRoomManager.getInstance().stopTask(timeoutId);
        NotifyChannelType channelType = NotifyChannelType.MEETING_TIMEOUT;
        Notification notification = buildNotification(AppContextHolder.getApplication(), timeoutId, getIntent(), timeoutText, channelType).build();
        // Cancels the ringing notification first, then posts the timeout notice under the same id
        // on the MEETING_TIMEOUT channel.
        NotificationHelper.getInstance().cancelNotification(timeoutId);
        NotificationHelper.getInstance().notify(channelType, timeoutId, notification);
    }
}
