/*
 * Grades incoming locations and keeps two of them: the last one with nonzero coordinates, and the
 * most recent one that passed every check.
 */
package com.galvonex.location.support;

import com.galvonex.location.util.LocationHelper;
import com.galvonex.location.data.YZJLocation;

public class LocationCache {

    private YZJLocation recentLocation;

    private YZJLocation lastLocation;

    public YZJLocation getRecentLocation() {
        if (recentLocation == null) return null;
        // The age comes from the location's own timestamp, not from when it was stored, so a fix
        // timed 12 s ago yields null even if it was stored just now.
        if (System.currentTimeMillis() - recentLocation.getTime() > 10000L) return null;
        return recentLocation;
    }

    public YZJLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Returns 1 when valid, 2 without permission, 3 when the timestamp is over 5 minutes from now,
     * 4 when accuracy is at least 1000, and 5 without coordinates. lastLocation is updated before
     * the time, accuracy and permission checks.
     */
    public int checkLocation(YZJLocation uploadLocation) {
        if (!LocationHelper.isValidLocation(uploadLocation))
            return 5;
        this.lastLocation = uploadLocation;

        final long now = System.currentTimeMillis();
        final long locateTime = uploadLocation.getTime();
        final float accuracy = uploadLocation.getAccuracy();

        // A zero or negative timestamp skips this check. The gap is absolute, so times in the
        // future fail too.
        if (locateTime > 0 && Math.abs(locateTime - now) > 300000L)
            return 3;

        if (accuracy >= 1000.0F)
            return 4;

        if (!LocationHelper.hasLocationPermission())
            return 2;

        this.recentLocation = uploadLocation;

        return 1;
    }

}
