package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A listening attendee.
 */
public class GuestAudioItem extends AudioItem {

    public GuestAudioItem(MeetingUserStatusModel meetingUserStatusModel) {
        super(meetingUserStatusModel);
    }
}
