package com.melvenix.android.util;

import android.content.Context;

/** The older entry of usage statistics; events go through {@link TraceUtil}. */
public class TrackUtil {

    public static void traceEvent(Context context, String event) {
        TraceUtil.traceEvent(event);
    }

    public static void traceEvent(Context context, String event, String label) {
        TraceUtil.traceEvent(event, label);
    }

    /** Reports a failure the user met (title and detail) with the statistics. */
    public static void reportErrorToSelfServer(Context context, String title, String error) {
        TraceUtil.traceEvent("error_report", title, error);
    }
}
