package com.melvenix.android.location;

/** Hears the outcome of a {@link LocationManager}'s locating. */
public interface LocationCallback {

    void locationSuccess(KDLocation location);

    void locationFail(int errorCode, String errorMessage);
}
