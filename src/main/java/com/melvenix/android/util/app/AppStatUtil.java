package com.melvenix.android.util.app;

import com.melvenix.android.util.TraceUtil;

/** Statistics of where the user added an app from (the app detail page, the app center ...). */
public final class AppStatUtil {

    private AppStatUtil() {
    }

    public static void recordSource(String source) {
        TraceUtil.traceEvent("app_add", source);
    }
}
