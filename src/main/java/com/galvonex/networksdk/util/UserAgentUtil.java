/*
 * Caches a user-agent string in a static field. refreshUserAgent overwrites it from the runtime
 * service. getUserAgent2 fills it from NetworkTime, which prefers its own override, whenever the
 * cache is null or empty.
 */
package com.galvonex.networksdk.util;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.networksdk.NetworkTime;

public final class UserAgentUtil {

    private static String userAgent;

    public static void refreshUserAgent() {
        IRuntimeService runtimeService = (IRuntimeService) ServiceHub.getInstance()
                .getService("runtime");
        if (runtimeService != null) {
            userAgent = runtimeService.userAgent();
        }
    }

    public static String getUserAgent2() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = NetworkTime.getInstance().getUserAgent();
        }
        return userAgent;
    }

}
