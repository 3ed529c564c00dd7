package com.galvonex.common.util;

import android.os.Build;

import com.galvonex.config.FeatureConfigsManager;

/**
 * Facts about the device and system the app runs on.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /** From Android 10 the app may not start screens from the background, so callers check first. */
    public static boolean needForegroundCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The front camera of this model records mirrored: models listed in the "frontRecordFlipDevices" setting. */
    public static boolean isFrontRecordFlipDevice() {
        return listed("frontRecordFlipDevices", Build.MODEL);
    }

    /** The system build records the front camera mirrored: builds listed in "frontRecordFlipSystems". */
    public static boolean isFrontRecordFlipSystem() {
        return listed("frontRecordFlipSystems", Build.DISPLAY);
    }

    /** Whether value is one of the comma-separated entries of the feature setting. */
    private static boolean listed(String key, String value) {
        String list = FeatureConfigsManager.getInstance().getString(key, "");
        for (String entry : list.split(",")) {
            if (!entry.trim().isEmpty() && entry.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSmartisan() {
        return "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
