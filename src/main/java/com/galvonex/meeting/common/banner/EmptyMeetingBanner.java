/*
 * A do-nothing banner: its icon resource id is 0, its text is null, and join has no effect.
 */
package com.galvonex.meeting.common.banner;

import androidx.fragment.app.FragmentActivity;

/**
 * 空实现
 */
public class EmptyMeetingBanner extends MeetingBanner {
    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void join(FragmentActivity fragmentActivity) {

    }
}
