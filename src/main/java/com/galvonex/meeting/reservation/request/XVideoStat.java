package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * What an ended live of a reservation came to: when its room opened and closed (epoch ms) and how
 * many watched.
 */
public class XVideoStat implements IProguardKeeper, Serializable {
    public long createTime;
    public long destroyTime;
    public int totalNumber;
}
