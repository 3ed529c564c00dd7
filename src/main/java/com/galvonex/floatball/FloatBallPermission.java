package com.galvonex.floatball;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which floating windows (the meeting ball, the caller
 * window) need.
 */
public final class FloatBallPermission {

    private FloatBallPermission() {
    }

    /** True when the app may show windows over other apps. */
    public static boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Hears how a request for the permission ended; override what is needed. */
    public static class SystemAlertListener {
        /** enabled: the permission is held now; isFirst: the user was just asked. */
        public void onResult(boolean enabled, boolean isFirst) {
        }

        /** The user came back without granting it. */
        public void onDenied() {
        }
    }

    /** The check made before leaving a meeting screen for the float ball: may it be shown. */
    public static class FloatBallBackgroundCheck {
        public boolean isAllowed(Context context) {
            return isGranted(context);
        }
    }
}
