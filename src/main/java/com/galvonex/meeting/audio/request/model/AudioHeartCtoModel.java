package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The server's answer to a voice meeting heartbeat: whether the meeting has been ended (e.g. by
 * its creator or the server) and the local side should leave.
 */
public class AudioHeartCtoModel implements IProguardKeeper, Serializable {

    /** The meeting's status: 1 running, 0 over (as XVoiceGroup.status). */
    private int status = 1;

    public boolean isEnd() {
        return status == 0;
    }
}
