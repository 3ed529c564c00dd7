/*
 * Changes a participant's live-room role by first updating it on the server; only after that
 * succeeds does it broadcast the new role as a live command and notify the caller.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * description：对会议直播的操作，如更改角色
 */
public class LiveActionHelper {

    public static void submitAction(String roomId, final String userId, final int role, final ActionCallback callback) {
        LiveRoomApi.updateMasterData(roomId, userId, role, new CommonRequestCallback() {
            @Override
            protected void onFail(NetworkException e) {
                // Failures go only to the base callback; the caller's ActionCallback is not
                // invoked, so nothing should wait on it after a failure.
                super.onFail(e);
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                //修改角色成功之后，发送信令
                LiveCommands.sendLiveRole(userId, role);
                callback.onSuccess();
            }

        });
    }

    public interface ActionCallback {
        void onSuccess();
    }
}
