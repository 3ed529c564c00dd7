package com.galvonex.web.util;

import android.util.Log;

import com.galvonex.web.config.WebDebugConfig;

/**
 * Log of the web layer: log and debug lines only while the web log is on (WebSettingActivity),
 * f lines (mini-app package handling) always.
 */
public final class WebLogger {

    private static final String TAG = "WebLogger";

    private WebLogger() {
    }

    public static void log(String message) {
        if (WebDebugConfig.getInstance().isLogEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message) {
        if (WebDebugConfig.getInstance().isLogEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void f(String message) {
        Log.i(TAG, message);
    }
}
