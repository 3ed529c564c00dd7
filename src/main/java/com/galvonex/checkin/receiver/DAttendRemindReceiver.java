package com.galvonex.checkin.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvonex.checkin.homepage.AttendReminderManager;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.client.R;

/**
 * Fires when a check-in reminder alarm set by AttendReminderManager is due: shows the reminder
 * notification, which opens the check-in home, and schedules the next reminder.
 */
public class DAttendRemindReceiver extends BroadcastReceiver {

    public static final String ACTION_REMIND = "com.galvonex.attend.remind";
    static final int NOTIFICATION_ID = 4096;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_REMIND.equals(intent.getAction())) {
            return;
        }
        Intent open = new Intent(context, DailyAttendHomePageActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = NotificationHelper.getInstance()
                .createBuilder(context, NotifyChannelType.COMMON)
                .setSmallIcon(R.drawable.notify_small_icon)
                .setContentTitle(context.getString(R.string.attend_remind_title))
                .setContentText(context.getString(R.string.attend_remind_content))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationHelper.getInstance().notify(NotifyChannelType.COMMON, NOTIFICATION_ID, builder.build());
        AttendReminderManager.getInstance().refresh(context.getApplicationContext());
    }
}
