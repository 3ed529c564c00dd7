/*
 * Handles meeting links of two exact, case-sensitive types by joining the channel named in the
 * link's channelId query parameter, marked as coming from a message.
 */
package com.galvonex.meeting.audio.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.audio.unify.AudioMeetingJoiner;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.join.IJoinMeeting;

public class AudioMeetingUriHandler implements MeetingUriHandler {
    @Override
    public boolean isSupported(String type) {
        return TextUtils.equals(type, "joinvoicemeeting")
                || TextUtils.equals(type, "voiceMeeting");
    }

    @Override
    public void perform(FragmentActivity fragmentActivity, Uri uri) {
        // If the link has no channelId parameter, null is passed on to the joiner.
        new AudioMeetingJoiner().join(fragmentActivity,
                uri.getQueryParameter("channelId"), IJoinMeeting.FromType.MSG);
    }
}
