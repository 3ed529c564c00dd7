package com.galvonex.checkin.data.database;

import java.io.Serializable;

/**
 * A sign made while the server could not be reached, kept (one DASignOfflineItem row by its
 * shoot id) until it is uploaded: the position, Wi-Fi, photos and what the sign said.
 */
public class DASignOfflineData implements Serializable {

    public String shootId;
    public long time;
    public double latitude;
    public double longitude;
    public String ssid;
    public String bssid;
    /** Comma-separated local paths or file ids of the sign's photos. */
    public String photoIds;
    public String remark;
    public String token;
    public String configId;
    public String featureDetail;
    public String positionId;
    /** True once an upload of it was tried and refused. */
    public boolean failed;
}
