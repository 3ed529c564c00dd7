/*
 * Fits the common incoming call screen to live broadcasts. It supplies the live unit string and
 * the live colour set for the background, title, name and control text. Accepting the call goes
 * through a LiveUnifyJoiner built as an invite join.
 */
package com.galvonex.meeting.live.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.LiveResource;

/**
 * 会议直播的呼入实现
 *
 */
public class LiveMeetingCallingImpl extends AbsMeetingCallingImpl {

    public LiveMeetingCallingImpl(PersonDetail detail, String callId) {
        super(detail, callId);
    }

    @Override
    protected int getUnitRes() {
        return LiveResource.LiveString.meeting_banner_content_single_live_unit;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        // The true flag is passed on to BaseJoinMeeting as isInviteJoin.
        return new LiveUnifyJoiner(true);
    }

    @Override
    public int getForeBackground() {
        return LiveResource.LiveColor.fc6_70;
    }

    @Override
    public int getTitleColor() {
        return LiveResource.LiveColor.fcu5;
    }

    @Override
    public int getNameColor() {
        return LiveResource.LiveColor.fc1;
    }

    @Override
    public int getControlTextColor() {
        return LiveResource.LiveColor.fc1;
    }
}
