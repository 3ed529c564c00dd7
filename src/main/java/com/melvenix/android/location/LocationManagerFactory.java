package com.melvenix.android.location;

import android.content.Context;

/** Makes the location manager of the older check-in screens. */
public final class LocationManagerFactory {

    private LocationManagerFactory() {
    }

    public static LocationManager getLoactionManager(Context context) {
        return new BaiduLocationManager(context);
    }
}
