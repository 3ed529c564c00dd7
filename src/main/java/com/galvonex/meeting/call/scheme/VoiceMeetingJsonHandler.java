/*
 * Handles the "createvoicemeeting" action when the request arrives as a JSON object. It gets an
 * audio meeting from CallMeetingHub and starts it from that object, and it is registered as a
 * person listener.
 */
package com.galvonex.meeting.call.scheme;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.action.PersonListener;

import org.json.JSONObject;

public class VoiceMeetingJsonHandler implements PersonListener {

    @Override
    public void perform(FragmentActivity activity, JSONObject object) {
        CallMeetingHub.INSTANCE.createAudioMeeting().startFromJson(activity, object);
    }

    @Override
    public boolean isSupported(String action) {
        return TextUtils.equals("createvoicemeeting",action);
    }
}
