/*
 * Handles the "createLive" deep-link action by getting a live meeting from CallMeetingHub and
 * starting it from the URI. CallMeetingHub registers it as a status callback.
 */
package com.galvonex.meeting.call.scheme;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.action.MeetingUriHandler;

public class LiveUriHandler implements MeetingUriHandler {

    @Override
    public void perform(FragmentActivity activity, Uri uri) {
        CallMeetingHub.INSTANCE.createLiveMeeting().startFromDeepLink(activity, uri);
    }

    @Override
    public boolean isSupported(String action) {
        return TextUtils.equals(action, "createLive");
    }
}
