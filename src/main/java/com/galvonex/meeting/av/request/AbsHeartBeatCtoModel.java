package com.galvonex.meeting.av.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's answer to a meeting room heartbeat: the room's status (0 over, 1 active), whether
 * this client must join the room again, and whether (and when) the room's members changed.
 */
public abstract class AbsHeartBeatCtoModel implements IProguardKeeper, Serializable {

    private int status = 1;
    private boolean rejoin;
    private boolean userChange;
    private long userChangeTime;

    public int getStatus() {
        return status;
    }

    public boolean isRejoin() {
        return rejoin;
    }

    public boolean isUserChange() {
        return userChange;
    }

    /** When the members last changed (ms); 0 when the server sent no time. */
    public long getUserChangeTime() {
        return userChangeTime;
    }
}
