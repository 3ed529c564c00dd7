package com.galvonex.utils;

/** Login state left over from an unfinished login (e.g. a code sent but not yet verified). */
public final class LoginStateUtils {

    private static volatile boolean pending;

    private LoginStateUtils() {
    }

    public static boolean hasPendingState() {
        return pending;
    }

    public static void clearPendingState() {
        pending = false;
    }
}
