/*
 * A JS-bridge operation registered as createVoiceMeeting. It keeps the shared meeting-creation
 * flow of its base class and supplies only the creator, taken from the call hub's audio-meeting
 * factory.
 */
package com.galvonex.meeting.call.js;

import android.app.Activity;

import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.create.CreateMeetingApi;
import com.galvonex.meeting.common.operation.BaseMeetingOperation;

/**
 * Create meeting operation for voice call meetings.
 */
public class CreateVoiceMeetingOperation extends BaseMeetingOperation {

    public CreateVoiceMeetingOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected CreateMeetingApi getCreateHelper() {
        return CallMeetingHub.INSTANCE.createAudioMeeting();
    }
}
