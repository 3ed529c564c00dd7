package com.galvonex.statistics;

import com.melvenix.android.util.TraceUtil;

/** Records that an ad banner was shown or tapped, with the ad's key and the page it was on. */
public final class AdStatistics {

    private AdStatistics() {
    }

    public static void recordAdShow(String adKey, String location) {
        TraceUtil.traceEvent("ad_show", adKey, location);
    }

    public static void recordAdClick(String adKey, String location) {
        TraceUtil.traceEvent("ad_click", adKey, location);
    }
}
