package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of the request that starts a voice meeting.
 */
public class CreateBean implements IProguardKeeper {

    private int fromType;
    private boolean muteRing;
    private String groupId;
    private List<String> inviteeIds;
    private String title;

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
