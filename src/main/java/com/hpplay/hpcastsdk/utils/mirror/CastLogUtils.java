package com.hpplay.hpcastsdk.utils.mirror;

import android.util.Log;

/**
 * The cast's log: log and info at info level, warn and error at theirs.
 */
public class CastLogUtils {

    private static final String PREFIX = "hpcast-";

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
