package com.galvonex.checkin.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's newest known position among its enabled location providers, for the check-in and
 * location screens; null when none is known or the app may not read it.
 */
public final class LastLocation {

    private LastLocation() {
    }

    public static Location get(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
