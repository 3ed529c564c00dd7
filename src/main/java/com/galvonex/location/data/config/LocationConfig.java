/*
 * Holds the options for a location request: whether low-accuracy results are allowed, whether
 * offline locating is allowed, and the locating interval. The two factory methods differ only in
 * the interval, 3000 for continuous requests and 0 for a single request, and both switch the two
 * flags off.
 */
package com.galvonex.location.data.config;

import com.galvonex.request.IProguardKeeper;

public class LocationConfig implements IProguardKeeper {

    private boolean mEnableLowAccuracy;
    private boolean mEnableOffline;
    /**
     * A config built with new LocationConfig() and never changed keeps 3000, the same interval
     * that getDefaultContinuous sets.
     */
    private int mLocatingInterval = 3000;

    public static LocationConfig getDefaultContinuous() {
        LocationConfig config = new LocationConfig();
        config.setEnableLowAccuracy(false);
        config.setEnableOffline(false);
        config.setLocatingInterval(3000);
        return config;
    }

    public static LocationConfig getDefaultOnce() {
        LocationConfig config = new LocationConfig();
        config.setEnableLowAccuracy(false);
        config.setEnableOffline(false);
        config.setLocatingInterval(0);
        return config;

    }

    public int getLocatingInterval() {
        return mLocatingInterval;
    }

    public boolean isEnableLowAccuracy() {
        return mEnableLowAccuracy;
    }

    public boolean isEnableOffline() {
        return mEnableOffline;
    }

    public void setEnableLowAccuracy(boolean enableLowAccuracy) {
        mEnableLowAccuracy = enableLowAccuracy;
    }

    public void setEnableOffline(boolean enableOffline) {
        mEnableOffline = enableOffline;
    }

    public void setLocatingInterval(int locatingInterval) {
        mLocatingInterval = locatingInterval;
    }
}
