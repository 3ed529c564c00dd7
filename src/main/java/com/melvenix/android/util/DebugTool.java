package com.melvenix.android.util;

import android.util.Log;

/** Debug output to the log. */
public class DebugTool {

    public static void info(String tag, String message) {
        Log.i(tag, message == null ? "null" : message);
    }
}
