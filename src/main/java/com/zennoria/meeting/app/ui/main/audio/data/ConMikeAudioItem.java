package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee on the mic (linked).
 */
public class ConMikeAudioItem extends AudioItem {

    public ConMikeAudioItem(MeetingUserStatusModel meetingUserStatusModel) {
        super(meetingUserStatusModel);
    }
}
