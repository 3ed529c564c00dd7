package com.melvarex.x.log;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the collectors: SWLog.d(format, args) for debug lines, SWLog.tag(t) for a line under the
 * tag "SW-" + t at a chosen level, optionally with the exception.
 */
public final class SWLog {

    private static final String TAG = "SW";

    private SWLog() {
    }

    /** Lines under one tag. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Log.d(tag, message);
        }

        public void i(String message) {
            Log.i(tag, message);
        }

        public void w(String message) {
            Log.w(tag, message);
        }

        public void w(Throwable t, String message) {
            Log.w(tag, message, t);
        }

        public void e(Throwable t, String message) {
            Log.e(tag, message, t);
        }
    }

    public static Tagged tag(String tag) {
        return new Tagged(TAG + "-" + tag);
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? message : String.format(Locale.ROOT, message, args));
    }
}
