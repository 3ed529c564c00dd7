package com.galvonex.meeting.live;

import android.os.Build;

import com.galvonex.meeting.live.config.LiveConfig;

/**
 * Whether this phone and company can share the screen in a live: the company's switch (LiveConfig)
 * and a system that can capture the screen (Android 5).
 */
public final class LiveSupport {

    private LiveSupport() {
    }

    public static boolean isLiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && LiveConfig.getInstance().isScreenShareEnabled();
    }

    /** Screen sharing can't run here, so the camera is left as it is around a share. */
    public static boolean isLiveBlocked() {
        return !isLiveSupported();
    }
}
