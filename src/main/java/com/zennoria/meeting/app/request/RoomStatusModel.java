package com.zennoria.meeting.app.request;

import com.galvonex.meeting.common.push.AbstractMeetingHandler;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

/**
 * A meeting room's status: whether it is running (status 1), its type, who created it, who is in
 * it, and the meeting's state. Also the context a meeting push is answered with.
 */
public class RoomStatusModel implements AbstractMeetingHandler.PushContext, IProguardKeeper {

    private int status;
    private int meetingType;
    private String creatorUserId;
    private List<String> userIds;
    private MeetingStateBean meetingState;

    public int getStatus() {
        return status;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public List<String> getUserIds() {
        return userIds != null ? userIds : Collections.<String>emptyList();
    }

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
