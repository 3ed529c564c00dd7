/*
 * Banner for one meeting. Subclasses supply the room id, the creator, a message resource and a
 * joiner, while this class builds the display text and fixes the join path. Because join is final,
 * every single-meeting banner joins through its joiner with the BANNER source type and the
 * creator's name.
 */
package com.galvonex.meeting.common.banner;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class SingleMeetingBanner extends MeetingBanner {

    @Override
    public final void join(FragmentActivity fragmentActivity) {
        getJoinMeeting().join(fragmentActivity, getRoomId(),
                IJoinMeeting.FromType.BANNER,
                getCreatorName());
    }

    @Override
    public String getContent() {
        // If the current user created the meeting, the text uses the "me" format with just the
        // message. Otherwise the creator's name fills the first slot and the message the second.
        if (Me.get().isCurrentMe(getCreatorId())) {
            return DeviceUtils.getFormattedString(
                    MeetingR.string.meeting_banner_content_single_me,
                    DeviceUtils.getStringById(getMessageResId()));
        } else {
            return DeviceUtils.getFormattedString(
                    MeetingR.string.meeting_banner_format_content_single,
                    getCreatorName(),
                    DeviceUtils.getStringById(getMessageResId()));
        }
    }

    @StringRes
    protected abstract int getMessageResId();

    protected abstract String getCreatorName();

    protected abstract String getCreatorId();

    protected abstract IJoinMeeting getJoinMeeting();

    public abstract String getRoomId();
}
