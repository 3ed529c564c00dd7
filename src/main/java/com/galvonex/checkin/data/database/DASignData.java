package com.galvonex.checkin.data.database;

/** A sign record as the check-in store keeps it (one JSON row of DASignItem a record id). */
public class DASignData {

    public String feature;
    public String featureDetail;
    public long time;
    public String photoIds;
    public int clockInType;
    public String recordId;
    public String pointId;
    public int pointIndex;
    public String pointType;
}
