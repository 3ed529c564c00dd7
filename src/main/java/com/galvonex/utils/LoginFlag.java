package com.galvonex.utils;

/** A login under way that the next successful login ends (set while a login flow runs). */
public final class LoginFlag {

    private static volatile boolean set;

    private LoginFlag() {
    }

    public static boolean isSet() {
        return set;
    }

    public static void clear() {
        set = false;
    }
}
