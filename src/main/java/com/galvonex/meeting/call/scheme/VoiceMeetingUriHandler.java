/*
 * Handles "createvoicemeeting" deep links by starting an audio meeting from the URI.
 * VoiceMeetingJsonHandler matches the same action name but is registered in a different callback
 * list.
 */
package com.galvonex.meeting.call.scheme;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.action.MeetingUriHandler;

public class VoiceMeetingUriHandler implements MeetingUriHandler {

    @Override
    public void perform(FragmentActivity activity, Uri uri) {
        CallMeetingHub.INSTANCE.createAudioMeeting().startFromDeepLink(activity, uri);
    }

    @Override
    public boolean isSupported(String action) {
        return TextUtils.equals(action, "createvoicemeeting");
    }
}
