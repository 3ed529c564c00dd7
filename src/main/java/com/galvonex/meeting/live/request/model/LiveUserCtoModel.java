package com.galvonex.meeting.live.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * People of a live room: those in it now (userIds) or those invited and not yet in (inviteeIds),
 * as the room's user lists answer them.
 */
public class LiveUserCtoModel implements IProguardKeeper, Serializable {
    private List<String> userIds;
    private List<String> inviteeIds;

    public List<String> getUserIds() {
        return userIds == null ? new ArrayList<String>() : userIds;
    }

    public List<String> getInviteeIds() {
        return inviteeIds == null ? new ArrayList<String>() : inviteeIds;
    }
}
