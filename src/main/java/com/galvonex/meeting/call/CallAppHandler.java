/*
 * Answers the "callmeetingapp" action by showing the bottom sheet where the user picks a meeting
 * kind for the group. CallMeetingHub registers it as an app callback.
 */
package com.galvonex.meeting.call;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.common.action.AppCallback;

public class CallAppHandler implements AppCallback {

    @Override
    public void perform(FragmentActivity activity, Group group, String paramJson) {
        CallDialogFragment.newInstance(group, paramJson)
                .show(activity.getSupportFragmentManager(), CallDialogFragment.TAG);
    }

    @Override
    public boolean isSupported(String action) {
        // The literal is never null, so a null action returns false.
        return TextUtils.equals("callmeetingapp",action);
    }
}
