package com.melvenix.android.ui.notification;

import android.media.RingtoneManager;
import android.net.Uri;

/** How an incoming meeting call rings: the phone's ringtone and a long repeating vibration. */
public final class MeetingRingConfig {

    public static final MeetingRingConfig INSTANCE = new MeetingRingConfig();

    private MeetingRingConfig() {
    }

    public Uri getRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }

    /** One second on, one second off, as an incoming call vibrates. */
    public long[] getVibrationPattern() {
        return new long[]{0, 1000, 1000, 1000, 1000};
    }
}
