/*
 * Registers Android 8+ notification channels and builds notifications against them. Creating an
 * instance registers the channel for one NotifyChannelType, with importance taken from the
 * constructor and light, vibration, sound and lock-screen settings taken from
 * createNotificationChannel2. refreshChannels deletes channels still registered on the device
 * whose ids carry the app's channel prefix but no longer match any NotifyChannelType value.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.res.ResourceIds;
import com.galvonex.logging.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ChannelNotificationHelper extends BaseNotificationHelper {
    private static final String TAG = "f";
    /**
     * These labels are read once at class initialisation and are not reloaded for the rest of the
     * process.
     */
    private static final String imChannelName = DeviceUtils.getStringById(ResourceIds.string.notification_channel_im);
    private static final String updateAppChannelName = DeviceUtils.getStringById(ResourceIds.string.notification_channel_update_app);

    private static final String meetingTimeoutChannelName = DeviceUtils.getStringById(ResourceIds.string.notification_channel_meeting_unanswered);
    private static final String meetingOngoingChannelName = DeviceUtils.getStringById(ResourceIds.string.notification_channel_meeting_ongoing);
    private static final String meetingRingChannelName = DeviceUtils.getStringById(ResourceIds.string.notification_channel_meeting_ring);
    /**
     * Built on first use from all NotifyChannelType values.
     */
    private Set<String> validChannelIds;
    /**
     * Read by NotificationHelper to decide whether a cached instance can be reused for a requested
     * type.
     */
    private NotifyChannelType channelType;

    @RequiresApi(api = Build.VERSION_CODES.O)
    /*package*/ChannelNotificationHelper(NotifyChannelType notifyChannelType) {
        channelType = notifyChannelType;
        String channelName;
        String channelId;
        int importance;
        // COMMON and MEETING_RING fall through to the shared createChannel call at the end, the
        // other listed types create their channel and return at once, and an unknown type
        // registers nothing.
        switch (notifyChannelType){
            case COMMON:
                channelName = imChannelName;
                channelId = NotifyChannelType.COMMON.getValue();
                importance = NotificationManager.IMPORTANCE_HIGH;
                break;
            case UPDATE_APP:
                channelName = updateAppChannelName;
                channelId = NotifyChannelType.UPDATE_APP.getValue();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Only MEETING_RING carries a sound URI, so this passes null; the silent types
                // clear the sound anyway.
                createChannel(channelId, channelName, importance, notifyChannelType.getSoundUri());
                return;
            case MEETING_TIMEOUT:
                channelName = meetingTimeoutChannelName;
                channelId = NotifyChannelType.MEETING_TIMEOUT.getValue();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                createChannel(channelId, channelName, importance, notifyChannelType.getSoundUri());
                return;
            case MEETING_ING:
                channelName = meetingOngoingChannelName;
                channelId = NotifyChannelType.MEETING_ING.getValue();
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                createChannel(channelId, channelName, importance, notifyChannelType.getSoundUri());
                return;
            case MEETING_RING:
                channelName = meetingRingChannelName;
                channelId = NotifyChannelType.MEETING_RING.getValue();
                importance = NotificationManager.IMPORTANCE_HIGH;   // 发出响声 且heads-up notification.
                break;
            default:
                return;
        }
        // Android ignores later changes to importance, sound or vibration when a channel with this
        // id already exists, so settings changed here reach only fresh installs or channels that
        // were deleted first.
        createChannel(channelId, channelName, importance, notifyChannelType.getSoundUri());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void removeDeprecatedChannels(NotificationManager notificationManager) {
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        if (DeviceUtils.isEmpty(channels)) {
            return;
        }
        // Example: a leftover id "yzj_notification_channel_update_app" is not a current value,
        // contains the prefix and lacks "_out", so it is deleted; ids with "_out" or without the
        // prefix are kept.
        for (NotificationChannel channel : channels) {
            String channelId= channel.getId();
            Logger.d(TAG, "removeDeprecatedNotificationChannel: "+ channelId);
            if (TextUtils.isEmpty(channelId)) {
                Logger.d(TAG, "empty. continue");
                continue;
            }
            if (isValidChannelId(channelId)) {
                Logger.d(TAG, "is valid id. continue");
                continue;
            }
            Logger.d(TAG, "is not common valid channelId");
            if (channelId.contains("yzj_notification_channel_") && !channelId.contains("yzj_notification_channel_out") ) {
                Logger.d(TAG, "contains base and not out. delete");
                notificationManager.deleteNotificationChannel(channelId);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance, Uri soundUri) {
        NotificationChannel notificationChannel = createNotificationChannel2(channelId, channelName, importance, soundUri);
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Set lookup against the current enum values; any id listed there is never deleted.
     */
    private boolean isValidChannelId(String channelId) {
        if (validChannelIds == null) {
            validChannelIds = new HashSet<>();
            for (NotifyChannelType channelType : NotifyChannelType.values()) {
                validChannelIds.add(channelType.getValue());
            }
        }
        return validChannelIds.contains(channelId);
    }

    /**
     * 按渠道设置灯、震动、声音和锁屏可见性：
     * MEETING_RING：有声音、有震动、有灯，锁屏可见
     * MEETING_ING、MEETING_TIMEOUT、UPDATE_APP：无声音、无震动、无灯（MEETING_ING锁屏可见）
     * 其他情况：有震动、有灯，开启自定义铃声时使用该铃声
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel createNotificationChannel2(String channelId, String channelName, int importance, Uri soundUri) {

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        // Ring channel: blue light, the configured vibration pattern, public lock-screen
        // visibility, and the ring sound only when a URI is given; otherwise the channel's default
        // sound stays.
        if (NotifyChannelType.MEETING_RING.getValue().equals(channelId)) {
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(MeetingRingConfig.INSTANCE.getVibrationPattern());
            if (soundUri != null) {
                notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else if (NotifyChannelType.MEETING_ING.getValue().equals(channelId)) {
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            // Vibration is already off; the pattern is also cleared to a single zero.
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }
        else if (NotifyChannelType.UPDATE_APP.getValue().equals(channelId) || NotifyChannelType.MEETING_TIMEOUT.getValue().equals(channelId)) {
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
        } else {
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{200,100,220,100,320});
            // The custom sound is used only when it is enabled; otherwise the channel keeps its
            // default sound.
            if (AppContextHolder.isEnabled()) {
                notificationChannel.setSound(AppContextHolder.getSoundUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
        }
        notificationChannel.setShowBadge(true);  //设置桌面Launcher通知圆点
        return notificationChannel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void refreshChannels() {
        // Only deletes outdated channels; current ones are registered by the constructor.
        removeDeprecatedChannels(getNotificationManager());
    }

    /*package*/NotifyChannelType getChannelType() {
        return channelType;
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // On API 26 and above, a notification posted to a channel id that has not been registered
        // is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        return builder;
    }
}
