package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee who raised a hand to speak.
 */
public class HandUpAudioItem extends AudioItem {

    public HandUpAudioItem(MeetingUserStatusModel meetingUserStatusModel) {
        super(meetingUserStatusModel);
    }
}
