package com.galvonex.meeting.live.request;

import com.galvonex.meeting.av.request.AVStartRequest;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * The answer to creating or joining a live room. The room arrives in onLiveModel once the SDK is
 * set up for it. A room that has ended (40402) or a live the user is already in (40900) goes to
 * onRoomEnded / onConflict; returning true there handles it quietly instead of a toast.
 */
public class LiveRequestCallback extends AVStartRequest<LiveCtoModel> {

    @Override
    protected void handleModelSuccess(LiveCtoModel model) {
        super.handleModelSuccess(model);
        onLiveModel(model);
    }

    protected void onLiveModel(LiveCtoModel liveCtoModel) {
    }

    public boolean onRoomEnded() {
        return false;
    }

    public boolean onConflict() {
        return false;
    }

    @Override
    public boolean allowRetryOn40402() {
        return onRoomEnded();
    }

    @Override
    public boolean allowRetryOn40900() {
        return onConflict();
    }
}
