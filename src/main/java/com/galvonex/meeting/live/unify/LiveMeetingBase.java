/*
 * Holds the room behaviour that all live broadcast room variants share. It keeps the live model
 * the room was built from, uses that model's room id as the base room id and uses its creator uid
 * to decide who is the creator. exitRoom clears local live state before it tells the server, then
 * reports completion to the listener.
 */
package com.galvonex.meeting.live.unify;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.common.room.AbstractMeetingRoom;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * 会议直播的房间的通用实现
 *
 */
public abstract class LiveMeetingBase extends AbstractMeetingRoom {

    private LiveCtoModel liveCtoModel;

    public LiveMeetingBase(LiveCtoModel liveCtoModel) {
        super(liveCtoModel.getYzjRoomId());
        this.liveCtoModel = liveCtoModel;
    }

    public boolean isCreator() {
        // True only when the model's creator uid belongs to the signed-in user.
        return Me.get().isCurrentMe(liveCtoModel.getCreatorUid());
    }

    @Override
    public void exitRoom(MeetingRoom.RoomFinishListener listener) {
        // The base exit runs first, then helper state is cleared, the group status command is sent
        // and the room controller is destroyed, in that order.
        super.exitRoom(listener);
        LiveHelper.getInstance().clear();

        LiveCommands.sendGroupStatus(new DefaultCallback());

        LiveRoomController.getInstance().destroy();

        // the creator closes the room, everyone else only leaves it
        if (isCreator()) {
            LiveRoomApi.destroyRoom(this.getRoomId());
        } else {
            LiveRoomApi.quitRoom(getRoomId());
        }

        // Neither the destroy request nor the quit request takes a callback, so the listener is
        // notified without waiting for the server's reply.
        listener.onFinish();
    }

}
