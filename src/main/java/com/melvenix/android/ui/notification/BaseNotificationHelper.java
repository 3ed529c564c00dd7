/*
 * Builds and posts the app's notifications and cancels them, leaving the construction of builders
 * and channels to subclasses. For a push message, buildNotification can drop the message while its
 * chat is open. Otherwise it builds a notification that opens the home screen with the message in
 * the intent extras. Sound and vibration depend on how long it has been since the previous call,
 * tracked in AppConfig2.lastActiveTime, and on the user's preferences. One NotificationManager is
 * fetched lazily and shared by the post and cancel calls.
 */
package com.melvenix.android.ui.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.res.ResourceIds;

import java.util.List;

public abstract class BaseNotificationHelper implements ChannelRefreshable{
    /**
     * Fixed ids taken from constant strings, so they stay the same across runs; cancelAll skips
     * all three on API 23 and above.
     */
    public static final int castNotificationId = "NOTIFICATION_CAST_ID".hashCode() % Integer.MAX_VALUE;
    public static final int meetingIngNotificationId = "NOTIFICATION_MEETING_ING_ID".hashCode() % Integer.MAX_VALUE;
    public static final int attendRemindNotificationId = "ATTEND_REMIND_ID".hashCode() % Integer.MAX_VALUE;
    /**
     * Two notifications built within this many milliseconds of each other make the later one
     * silent.
     */
    private static int minNotifyIntervalMillis = 1000;
    private NotificationManager notificationManager;

    private String getTopActivityClassName(final Context context) {
        String topActivityClassName = "";
        try {
            final ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            // Only the first task is read, and on recent Android versions this lists only the
            // app's own tasks; an empty list throws in get(0), which the catch turns into the
            // empty-string result.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                topActivityClassName = topActivity.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivityClassName;
    }

    private boolean isChatActivityOnTop(Context context) {
        return "com.galvonex.im.chat.ui.ChatActivity".equals(getTopActivityClassName(context));
    }

    public Notification buildNotification(Context context, final PushMessage msg, int type, boolean shouldMute) {
        //群组、人员不同时，才弹出通知
        if (shouldMute) {
            // Drops the notification (returns null) only when the chat screen is on top and
            // already shows the message's group, so callers must handle a null result.
            if (isChatActivityOnTop(context) && msg.groupId.equals(UserPrefs.getCurrentGroupId())) {
                return null;
            }
        }

        Notification n;

        // The timestamp is updated before the interval check, so a burst of messages stays silent
        // as long as each one arrives within the interval of the previous one.
        long newActiveTime = System.currentTimeMillis();
        long preActiveTime = AppConfig2.lastActiveTime;
        AppConfig2.lastActiveTime = newActiveTime;

        Intent intent = new Intent();
        intent.setClassName(context, "com.melvenix.android.ui.fragment.HomeMainFragmentActivity");
        PushMessage.helpPutIntentExtra(intent, msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String clientId = AppContextHolder.getClientId();
        Uri uriData = Uri.parse("emp" + clientId + "://embeded");
        intent.setData(uriData);

        // The request code is the type, so messages of the same type share one PendingIntent and
        // FLAG_UPDATE_CURRENT replaces its extras with those of the newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder mBuilder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        int smallIcon = ResourceIds.drawable.notify_small_icon;  // 必须是alpha图层
        // Falls back to the launcher icon when the alpha-only small icon cannot be loaded.
        if (context.getResources().getDrawable(ResourceIds.drawable.notify_small_icon) == null) {
            smallIcon = context.getApplicationInfo().icon;
        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceIds.drawable.notif_large_icon))
                .setSmallIcon(smallIcon)
                .setSound(AppContextHolder.isEnabled() ? AppContextHolder.getSoundUri()
                        : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 250})
                .setLights(Color.GREEN, 300, 1000) // 绿灯，慢闪。快闪：100,100
                .setTicker(msg.content)
                .setContentTitle(context.getString(ResourceIds.string.push_content)) // 标题
                .setContentText(msg.content)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Example: the previous call was 600 ms ago, so 600 > 1000 is false and the notification
        // is silent. If 1500 ms have passed and the chat screen is not on top, the default sound
        // and 250 ms vibration set above are kept.
        if (newActiveTime - preActiveTime > minNotifyIntervalMillis) {
            // With the chat screen on top the user's settings decide: voice only gives sound,
            // vibration only gives vibration, neither gives silence, and both keep the defaults.
            if (isChatActivityOnTop(context)) {
                if (UserPrefs.isNotifyVoiceEnabled() || UserPrefs.isNotifyVibrationEnabled()) {
                    if (!UserPrefs.isNotifyVibrationEnabled()) {
                        mBuilder.setVibrate(new long[]{0, 0});
                        mBuilder.setSound(AppContextHolder.isEnabled() ? AppContextHolder.getSoundUri(): RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    } else {
                        if (!UserPrefs.isNotifyVoiceEnabled()) {
                            mBuilder.setSound(null);
                            mBuilder.setVibrate(new long[]{0, 250});
                        }
                    }
                } else {
                    // 静音
                    mBuilder.setVibrate(new long[]{0, 0});
                    mBuilder.setSound(null);
                }
            }
        } else {
            // 静音
            mBuilder.setVibrate(new long[]{0, 0});
            mBuilder.setSound(null);
        }
        n = mBuilder.build();

        return n;
    }

    /**
     * Returns a builder tied to the given channel id where the platform supports channels.
     */
    abstract NotificationCompat.Builder createBuilder(Context context, String channelType);

    /**
     * Returns a configured channel for the given id, or a null channel where channels do not
     * exist.
     */
    abstract NotificationChannel createNotificationChannel2(
            String channelId, String channelName, int importance, Uri soundUri);

    /**
     * 显示常驻前台通知栏
     */
    public void showCustomNotification(Context context, int id, RemoteViews contentViews, boolean ongoing) {
        final NotificationCompat.Builder mBuilder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        mBuilder.setSmallIcon(ResourceIds.drawable.notify_small_icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setOngoing(ongoing);
        Notification n = mBuilder.build();
        // Large content views are only available from API 16, so the collapsed view is always set
        // and the expanded view is also set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API 16 Above
            n = mBuilder.build();
            n.bigContentView = contentViews;
        }
        n.contentView = contentViews;
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        getNotificationManager().notify(id, n);
    }

    /**
     * Posting with an id that is already shown replaces that notification.
     */
    public void notify2(NotifyChannelType channelType, int notificationId, Notification notification) {
        getNotificationManager().notify(notificationId, notification);
    }

    NotificationManager getNotificationManager(){
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppContextHolder.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void cancelAll() {
        // getActiveNotifications exists only from API 23; below it every notification is removed,
        // including cast, meeting and attendance ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification sbn : getNotificationManager().getActiveNotifications()) {
                // 不清除投屏、进行中会议和考勤提醒的通知
                if (sbn.getId() == castNotificationId || sbn.getId() == meetingIngNotificationId
                || sbn.getId() == attendRemindNotificationId) {
                    continue;
                }
                cancelNotification(sbn.getId());
            }
        } else {
            getNotificationManager().cancelAll();
        }
    }

    public void cancelNotification(int notificationId) {
        getNotificationManager().cancel(notificationId);
    }
}
