package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * The incoming call of a voice meeting: the calling screen names the voice meeting as its unit
 * and answering joins the channel as an invited member.
 */
public class AudioMeetingCallingImpl extends AbsMeetingCallingImpl {

    public AudioMeetingCallingImpl(PersonDetail host, String channelId) {
        super(host, channelId);
    }

    @Override
    protected int getUnitRes() {
        return AudioMeetingConstants.StringResources.meeting_banner_content_single_audio_unit;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new AudioMeetingJoiner(true);
    }
}
