package com.galvonex.common.util;

import android.os.Build;

/**
 * Facts about the device and system the app runs on.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /** From Android 10 the app may not start screens from the background, so callers check first. */
    public static boolean needForegroundCheck() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
