/*
 * Acts on a meeting URI within an activity when its action is supported.
 */
package com.galvonex.meeting.common.action;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public interface MeetingUriHandler extends ActionSupport {
    void perform(FragmentActivity activity, Uri meetingScheme);
}
