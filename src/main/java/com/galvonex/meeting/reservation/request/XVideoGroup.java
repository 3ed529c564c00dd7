package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The live room that a started reservation opened, as the server answers it for joining.
 */
public class XVideoGroup implements IProguardKeeper, Serializable {
    public String yzjRoomId;
    /** The room at the media provider and this user's account there. */
    public String providerRoomId;
    public String providerUsrId;
    public String providerUsrToken;
    public String creatorUid;
    public boolean creator;
    public String invitationId;
    public String liveMasterUid;
    public int maxVideoCount;
}
