package com.galvonex.checkin.data;

/** A check point of the user's sign group: its id, its place in the day's order and its type. */
public class PointBean {

    private String pointId;
    private int pointIndex;
    private String pointType;

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointType() {
        return pointType;
    }
}
