package com.galvonex.logging;

import android.util.Log;

/**
 * The app's log facade. Every line goes to logcat; the file variants (f, dl, debugLog and any call
 * with writeFile = true) are also appended to the day's log file through ReportManager, which is
 * what XlogUploadManager later zips and uploads.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "yzj";

    private Logger() {
    }

    private static void print(int priority, String tag, String msg, Throwable tr, boolean writeFile) {
        String text = msg == null ? "null" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        String realTag = tag == null ? DEFAULT_TAG : tag;
        Log.println(priority, realTag, text);
        if (writeFile || priority >= Log.WARN) {
            ReportManager.getInstance().appendLine(levelName(priority), realTag, text);
        }
    }

    private static String levelName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            default:
                return "E";
        }
    }

    // ---- verbose ----
    public static void v(String msg) { print(Log.VERBOSE, null, msg, null, false); }
    public static void v(String tag, String msg) { print(Log.VERBOSE, tag, msg, null, false); }
    public static void v(String tag, String msg, Throwable tr) { print(Log.VERBOSE, tag, msg, tr, false); }
    public static void verbose(String msg) { v(msg); }
    public static void verbose(String tag, String msg) { v(tag, msg); }
    public static void verbose(String tag, String msg, Throwable tr) { v(tag, msg, tr); }
    public static void trace(String tag, String msg) { v(tag, msg); }

    // ---- debug ----
    public static void d(String msg) { print(Log.DEBUG, null, msg, null, false); }
    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg, null, false); }
    public static void d(String tag, String msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr, false); }
    public static void d(String tag, String msg, boolean writeFile) { print(Log.DEBUG, tag, msg, null, writeFile); }
    public static void debug(String msg) { d(msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void debug(String tag, String msg, Throwable tr) { d(tag, msg, tr); }
    public static void debug(String tag, String msg, boolean writeFile) { d(tag, msg, writeFile); }
    public static void log(String msg) { d(msg); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void log(String tag, String msg, Throwable tr) { d(tag, msg, tr); }

    /** Debug line that is also written to the log file. */
    public static void dl(String tag, String msg) { print(Log.DEBUG, tag, msg, null, true); }
    public static void dl(String tag, String msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr, true); }
    public static void debugLog(String tag, String msg) { dl(tag, msg); }

    // ---- info ----
    public static void i(String msg) { print(Log.INFO, null, msg, null, false); }
    public static void i(String tag, String msg) { print(Log.INFO, tag, msg, null, false); }
    public static void i(String tag, String msg, Throwable tr) { print(Log.INFO, tag, msg, tr, false); }
    public static void i(String tag, String msg, boolean writeFile) { print(Log.INFO, tag, msg, null, writeFile); }
    public static void info(String msg) { i(msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String tag, String msg, Throwable tr) { i(tag, msg, tr); }
    public static void info(String tag, String msg, boolean writeFile) { i(tag, msg, writeFile); }

    /** Info line that is always written to the log file. */
    public static void f(String msg) { print(Log.INFO, null, msg, null, true); }
    public static void f(String tag, String msg) { print(Log.INFO, tag, msg, null, true); }
    public static void f(String tag, String msg, Throwable tr) { print(Log.INFO, tag, msg, tr, true); }

    // ---- warn ----
    public static void w(String msg) { print(Log.WARN, null, msg, null, false); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg, null, false); }
    public static void w(String tag, String msg, Throwable tr) { print(Log.WARN, tag, msg, tr, false); }
    public static void warn(String msg) { w(msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void warn(String tag, String msg, Throwable tr) { w(tag, msg, tr); }

    // ---- error ----
    public static void e(String msg) { print(Log.ERROR, null, msg, null, false); }
    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg, null, false); }
    public static void e(String tag, String msg, Throwable tr) { print(Log.ERROR, tag, msg, tr, false); }
    public static void e(String tag, String msg, boolean writeFile) { print(Log.ERROR, tag, msg, null, writeFile); }
    public static void error(String msg) { e(msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void error(String tag, String msg, boolean writeFile) { e(tag, msg, writeFile); }
}
