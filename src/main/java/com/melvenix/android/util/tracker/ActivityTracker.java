package com.melvenix.android.util.tracker;

import com.melvenix.android.util.TraceUtil;

/** Counts the user's returns to the app: each time the home comes to the front again. */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void trackResume() {
        TraceUtil.traceEvent("home_resume");
    }
}
