/*
 * Handles the "liveapp" action by asking CallMeetingHub for a live meeting, older or unified
 * depending on the stored mode. It starts that meeting for the given group with paramJson.
 */
package com.galvonex.meeting.call.scheme;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.action.AppCallback;

public class LiveAppHandler implements AppCallback {

    @Override
    public void perform(FragmentActivity activity, Group group, String paramJson) {
        CallMeetingHub.INSTANCE.createLiveMeeting().startWithGroup(activity, group, paramJson);
    }

    @Override
    public boolean isSupported(String action) {
        return TextUtils.equals(action, "liveapp");
    }
}
