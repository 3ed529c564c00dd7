package com.melvenix.android.util;

import android.os.Build;

/** Which maker's phone the app runs on (push channels, badge counts and system quirks differ). */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static boolean madeBy(String... makers) {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return madeBy("xiaomi", "redmi");
    }

    /** MIUI is the system of Xiaomi's phones. */
    public static boolean isMiui() {
        return isXiaomi();
    }

    public static boolean isHuawei() {
        return madeBy("huawei", "honor");
    }

    public static boolean isOppo() {
        return madeBy("oppo");
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    /** Phones whose system keeps apps from watching other apps' files (Huawei's and Honor's). */
    public static boolean isRestrictedDevice() {
        return isHuawei();
    }
}
