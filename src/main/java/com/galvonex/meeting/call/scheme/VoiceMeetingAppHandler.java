/*
 * Handles the "voicemeetingapp" action by asking CallMeetingHub for an audio meeting, older or
 * unified depending on the stored mode. It starts that meeting for the group and passes paramJson
 * as the third argument.
 */
package com.galvonex.meeting.call.scheme;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.action.AppCallback;

public class VoiceMeetingAppHandler implements AppCallback {

    @Override
    public void perform(FragmentActivity activity, Group group, String paramJson) {
        CallMeetingHub.INSTANCE.createAudioMeeting().startWithGroup(activity, group, paramJson);
    }

    @Override
    public boolean isSupported(String action) {
        return TextUtils.equals(action, "voicemeetingapp");
    }
}
