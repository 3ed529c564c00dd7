package com.melvarex.x.telephony.model;

import java.io.Serializable;

/** One cell tower seen by the phone at a moment: its network type, ids and signal strength. */
public class TimedCell implements Serializable {

    /** The radio technology; one of the TYPE_ strings of {@link CellRecord}. */
    private String type;
    private int mcc;
    private int mnc;
    /** Location (or tracking) area code; for CDMA the network id. */
    private int lac;
    /** Cell id; for CDMA the base station id. */
    private long cid;
    private int dbm;
    private boolean registered;
    private long timestamp;

    public TimedCell(String type, int mcc, int mnc, int lac, long cid, int dbm, boolean registered) {
        this.type = type;
        this.mcc = mcc;
        this.mnc = mnc;
        this.lac = lac;
        this.cid = cid;
        this.dbm = dbm;
        this.registered = registered;
    }

    public String getType() {
        return type;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public int getLac() {
        return lac;
    }

    public long getCid() {
        return cid;
    }

    public int getDbm() {
        return dbm;
    }

    /** The cell the phone is camped on, not a neighbour. */
    public boolean isRegistered() {
        return registered;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
