/*
 * Acts on a supported action by using a group and meeting URL within an activity.
 */
package com.galvonex.meeting.common.action;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

public interface AppCallback extends ActionSupport {
    void perform(FragmentActivity activity, Group group, String meetingUrl);
}
