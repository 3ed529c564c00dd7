/*
 * Applies a meeting state response: the base class sees the success, the onStateApplied hook runs
 * even when data is null, and non-null state goes to the lifecycle helper.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;

/**
 * Description :  会议请求回调
 */
public class RequestCallback extends MeetingResponseCallback {

    protected final void handleState(MeetingStateBean data) {
        super.onSuccess(data);
        onStateApplied();
        if (data == null) {
            return;
        }
        MeetingLifeCycleHelper.getInstance().handleMeetingState(data, false);
    }

    public void onStateApplied() {
    }

    @Override
    public void onSuccess(Object o) {
        handleState((MeetingStateBean) o);
    }
}
