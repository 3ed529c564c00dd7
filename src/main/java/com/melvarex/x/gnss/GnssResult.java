package com.melvarex.x.gnss;

import android.location.Location;

import java.util.List;

/** One GNSS collection: a location fix with the satellites seen around it. */
public class GnssResult {
    private Location location;
    private List<SatelliteInfo> satellites;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<SatelliteInfo> getSatellites() {
        return satellites;
    }

    public void setSatellites(List<SatelliteInfo> satellites) {
        this.satellites = satellites;
    }
}
