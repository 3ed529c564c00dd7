package com.galvonex.checkin.location;

import com.galvonex.location.data.YZJLocation;

import java.util.List;

/**
 * What a check-in location request gives: several places, one location, a failure (no fix) or an
 * error (the request couldn't run). The int arguments carry the location engine's source type and
 * the error code.
 */
public interface CheckinLocationCallback {

    void onLocationsReceived(int type, List<YZJLocation> locationList, int sdkType);

    void onLocationReceived(YZJLocation location, int sdkType);

    void onLocationFailed(int errorCode, String failReason, int sdkType);

    void onLocationError(int errorCode, String msg, int sdkType);
}
