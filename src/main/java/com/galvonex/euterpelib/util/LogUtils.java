package com.galvonex.euterpelib.util;

import com.galvonex.logging.Logger;

/**
 * The voice library's log, under one tag.
 */
public final class LogUtils {

    private static final String TAG = "euterpe";

    private LogUtils() {
    }

    public static void log(String message) {
        Logger.d(TAG, message);
    }
}
