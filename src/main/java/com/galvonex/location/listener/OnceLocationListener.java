package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Result of a one-shot location request: one of the two calls, once. sdkType is the engine's
 * source code (LocationEngine.getSourceType).
 */
public interface OnceLocationListener {

    void onReceivedOnceLocation(int sdkType, LocationConfig config, YZJLocation location);

    void onError(int sdkType, LocationConfig config, int errorCode, String errorDesc);
}
