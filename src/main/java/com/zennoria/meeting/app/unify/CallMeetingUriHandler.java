/*
 * Handles "callMeeting" scheme links by reading the type and id query parameters and joining
 * through a MeetingTypeJoiner marked as message-originated.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.action.MeetingUriHandler;

/**
 * 处理 'callMeeting://' schema
 */
public class CallMeetingUriHandler implements MeetingUriHandler {

    @Override
    public boolean isSupported(String scheme) {
        // The match is case-sensitive, and a null scheme does not match.
        return TextUtils.equals(scheme, "callMeeting");
    }

    @Override
    public void perform(FragmentActivity activity, Uri uri) {
        String type = uri.getQueryParameter("type");
        // Falls back to 1 when type is absent or not an integer; e.g. type=abc prints the stack
        // trace and keeps 1.
        int intType = 1;
        if (type != null) {
            try {
                intType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        new MeetingTypeJoiner(intType)
                .join(activity, uri.getQueryParameter("id"), IJoinMeeting.FromType.MSG);
    }
}
