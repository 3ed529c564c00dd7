package com.melvenix.android.util.stat;

import com.melvenix.android.util.TraceUtil;

/** Statistics of the app center: from where (which list or row) the user adds an app. */
public final class AppStat {

    private AppStat() {
    }

    public static void recordAddSource(String source) {
        TraceUtil.traceEvent("app_add_source", source);
    }
}
