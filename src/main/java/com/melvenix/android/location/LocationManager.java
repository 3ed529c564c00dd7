package com.melvenix.android.location;

/** Locates the device for the older check-in screens; the outcome goes to the callback set. */
public interface LocationManager {

    void setLocationCallback(LocationCallback callback);

    void startLocation();

    void stopLocation();

    /** True from startLocation() until stopLocation(). */
    boolean isStarted();
}
