package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The live room that a started reservation opened, as the server answers it for joining.
 */
public class XVideoGroup implements IProguardKeeper, Serializable {
    public String yzjRoomId;
}
