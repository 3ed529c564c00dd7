package com.melvenix.android.location;

/** A fix of the older check-in screens: the place and, when known, its address. */
public class KDLocation {

    private final double latitude;
    private final double longitude;
    private final String address;

    public KDLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
