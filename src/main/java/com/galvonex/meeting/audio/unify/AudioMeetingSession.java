/*
 * Supplies a single audio meeting to the shared meeting banner. Room id and creator id come from
 * the voice group, and icon and message text come from fixed resources. Joining is delegated to a
 * new AudioMeetingJoiner built without the isFromMeetingBit flag.
 */
package com.galvonex.meeting.audio.unify;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.join.IJoinMeeting;

public class AudioMeetingSession extends SingleMeetingBanner {
    private XVoiceGroup xVoiceGroup;
    private String creatorName;

    public AudioMeetingSession(PersonDetail detail, XVoiceGroup voiceGroup) {
        // The name is captured once; a null detail gives an empty name, but a detail whose name is
        // null passes null through.
        creatorName = detail != null ? detail.name : "";
        xVoiceGroup = voiceGroup;
    }

    @Override
    public String getRoomId() {
        return xVoiceGroup.channelId;
    }

    @Override
    public int getIcon() {
        return AudioMeetingConstants.DrawableResources.vector_drawable_meeting_audio_message_tip;
    }

    @Override
    protected int getMessageResId() {
        return AudioMeetingConstants.StringResources.meeting_banner_content_single_audio_unit;
    }

    @Override
    protected String getCreatorId() {
        return xVoiceGroup.callCreator;
    }

    @Override
    protected String getCreatorName() {
        return creatorName;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new AudioMeetingJoiner();
    }
}
