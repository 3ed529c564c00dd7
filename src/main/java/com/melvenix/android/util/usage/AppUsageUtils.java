package com.melvenix.android.util.usage;

import com.melvenix.android.util.TraceUtil;

/** Statistics of the apps opened from the app tab, by app id. */
public final class AppUsageUtils {

    private AppUsageUtils() {
    }

    public static void recordUsage(String appId) {
        TraceUtil.traceEvent("app_usage", appId);
    }
}
