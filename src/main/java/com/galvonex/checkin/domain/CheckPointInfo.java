package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * A check point of a sign group as the check-point screens edit it: where it is (name, address,
 * position, radius in m), its display name (remark), its work hours and how many sign sections a
 * day it has (1 or 2); id is the server's, null before the first save.
 */
public class CheckPointInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String positionName;
    public String positionNameRemark;
    public String address;
    public double latitude;
    public double longitude;
    public int offset = 500;
    public String startWorkBegin = "09:00";
    public String startWorkEnd = "12:00";
    public String endWorkBegin = "13:00";
    public String endWorkEnd = "18:00";
    public int clockInSectionTimes = 2;
}
