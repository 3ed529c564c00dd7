/*
 * A JS-bridge operation registered as createLive. It keeps the shared meeting-creation flow of its
 * base class and supplies only the creator, which comes from the call hub's live-meeting factory.
 */
package com.galvonex.meeting.call.js;

import android.app.Activity;

import com.galvonex.meeting.call.CallMeetingHub;
import com.galvonex.meeting.common.create.CreateMeetingApi;
import com.galvonex.meeting.common.operation.BaseMeetingOperation;

/**
 * Create meeting operation for live broadcasts.
 */
public class CreateLiveOperation extends BaseMeetingOperation {

    public CreateLiveOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected CreateMeetingApi getCreateHelper() {
        return CallMeetingHub.INSTANCE.createLiveMeeting();
    }
}
