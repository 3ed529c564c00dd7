package com.galvonex.checkin.data;

import java.io.Serializable;

/** A GPS sign point of a check-in group: its place, name and the radius (offset, m) a sign counts in. */
public class DGpsAttendSetsBean implements Serializable {

    private String positionId;
    private String name;
    private String address;
    private double lat;
    private double lng;
    private int offset;

    public String getPositionId() {
        return positionId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getOffset() {
        return offset;
    }
}
