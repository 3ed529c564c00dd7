/*
 * Lists the app's notification channels; each value is the channel id registered with the system.
 * Only MEETING_RING has a sound, read from MeetingRingConfig when the enum is initialised. The
 * other types have a null sound URI unless setSoundUri assigns one.
 */
package com.melvenix.android.ui.notification;

import android.net.Uri;

public enum NotifyChannelType {

    /**
     * 普通消息
     */
    COMMON("yzj_notification_channel_common"),

    /**
     * 自动更新应用通知消息
     */
    UPDATE_APP("yzj_notification_channel_update_app_silent"),

    /**
     * 视频会议未接来自超时消息
     */
    MEETING_TIMEOUT("yzj_notification_channel_meeting_timeout"),

    /**
     * 视频会议来自铃声
     */
    MEETING_RING("yzj_notification_channel_meeting_ring",
            MeetingRingConfig.INSTANCE.getRingtoneUri()),

    /**
     * 进行中的视频会议和互动直播
     */
    MEETING_ING("yzj_notification_channel_meeting_ing");

    String value;
    Uri soundUri;

    NotifyChannelType(String value) {
        this.value = value;
    }

    NotifyChannelType(String value, Uri soundUri) {
        this.value = value;
        this.soundUri = soundUri;
    }

    public Uri getSoundUri() {
        return soundUri;
    }


    /**
     * Changes shared enum state for the whole process; it affects only channels created
     * afterwards, since the system keeps an existing channel's sound.
     */
    public void setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
    }

    public String getValue() {
        return value;
    }
}
