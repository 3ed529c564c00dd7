package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A reserved live broadcast as listed and shared: its title and when it starts (epoch ms).
 */
public class XVideoReservation implements IProguardKeeper, Serializable {

    public String reservationId;
    public String title;
    public long startTime;
}
