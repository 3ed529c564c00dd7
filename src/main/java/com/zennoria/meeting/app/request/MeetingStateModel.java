/*
 * Carries one MeetingStateBean as a push context; nothing here assigns it, so getMeetingState may
 * return null.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.meeting.common.push.AbstractMeetingHandler;
import com.galvonex.request.IProguardKeeper;

public class MeetingStateModel implements AbstractMeetingHandler.PushContext, IProguardKeeper {

    private MeetingStateBean meetingState;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }

}
