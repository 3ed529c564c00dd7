/*
 * Sends one heartbeat request for the given room per call and passes the parsed response to the
 * listener; failed requests are not reported to the listener.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveHeartBeatCtoModel;

/**
 * description：心跳接口调用
 */
public class LiveHeartBeatHelper extends HeartBeatPoller {

    @Override
    public void sendHeartBeat(String roomId, final HeartBeatListener listener) {
        LiveRoomApi.heartBeat(roomId, new MeetingResponseCallback<LiveHeartBeatCtoModel>() {
            @Override
            protected void onSuccess(LiveHeartBeatCtoModel model) {
                super.onSuccess(model);
                listener.onHeartBeat(model);
            }
        });
    }
}
