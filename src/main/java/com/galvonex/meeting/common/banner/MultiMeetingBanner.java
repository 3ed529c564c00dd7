/*
 * Banner for several meetings at once. It keeps the list it was given and shows a shared
 * multi-meeting icon with count-based text. On join it opens the meeting list screen with that
 * same list.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.MeetingListActivity;

import java.util.List;

public class MultiMeetingBanner extends MeetingBanner {

    private List<AbsMeetingItem> meetings;

    public MultiMeetingBanner(List<AbsMeetingItem> meetings) {
        this.meetings = meetings;
    }

    public List<AbsMeetingItem> getMeetings() {
        return meetings;
    }

    @Override
    public int getIcon() {
        return MeetingR.drawable.vector_drawable_meeting_multi_message_tip;
    }

    @Override
    public String getContent() {
        // The list size fills the format string, so three meetings give the count 3. The list must
        // be non-null, since size() is called on it.
        return DeviceUtils.getFormattedString(MeetingR.string.meeting_banner_content_multi, meetings.size());
    }

    @Override
    public void join(FragmentActivity fragmentActivity) {
        MeetingListActivity.launch(fragmentActivity, meetings);
    }
}
