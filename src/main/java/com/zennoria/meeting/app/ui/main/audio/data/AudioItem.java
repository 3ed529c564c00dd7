package com.zennoria.meeting.app.ui.main.audio.data;

import androidx.annotation.NonNull;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * An attendee's row of the audio grid. Rows are the same when they are of the same kind and show
 * the same attendee (the status model's equals).
 */
public abstract class AudioItem implements AudioAdapterModel {

    private final MeetingUserStatusModel meetingUserStatusModel;

    protected AudioItem(@NonNull MeetingUserStatusModel meetingUserStatusModel) {
        this.meetingUserStatusModel = meetingUserStatusModel;
    }

    public MeetingUserStatusModel getMeetingUserStatusModel() {
        return meetingUserStatusModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return meetingUserStatusModel.equals(((AudioItem) o).meetingUserStatusModel);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + meetingUserStatusModel.hashCode();
    }
}
