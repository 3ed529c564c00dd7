package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Results of a continuous location request, registered under a tag, until the tag is removed.
 */
public interface ContinuousLocationListener {

    void onReceivedContinuousLocation(int sdkType, LocationConfig config, YZJLocation location);

    void onError(int sdkType, LocationConfig config, int errorCode, String errorDesc);
}
