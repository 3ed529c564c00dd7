package com.melvarex.gps;

import android.location.Location;

import java.util.List;

/** A location fix with the satellites seen around it. */
public class LocationSample {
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
