package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The answer to joining a meeting again after a drop: the meeting's state, and whether the
 * current user's link (con-mike) was lost on the server.
 */
public class ReJoinCtoModel implements IProguardKeeper {

    private MeetingStateBean meetingState;
    private boolean conMikeError;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }

    public boolean isConMikeError() {
        return conMikeError;
    }
}
