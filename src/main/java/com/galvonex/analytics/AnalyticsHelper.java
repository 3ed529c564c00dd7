package com.galvonex.analytics;

import com.galvonex.utils.DeviceIdHelper;
import com.melvenix.android.util.TraceUtil;

/**
 * Usage statistics of the app as a whole (not of one screen).
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    /** Hands this installation's device id to the statistics, so later events are joined to it. */
    public static void syncDeviceId() {
        TraceUtil.traceEvent("device_id", "id", DeviceIdHelper.getInstance().getDeviceId());
    }
}
