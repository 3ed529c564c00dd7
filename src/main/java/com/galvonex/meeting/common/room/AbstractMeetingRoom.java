/*
 * Base room that stores its id. Exiting clears the manager's current meeting and does not call the
 * finish listener itself.
 */
package com.galvonex.meeting.common.room;

import com.galvonex.meeting.common.helper.MeetingRoomManager;

public abstract class AbstractMeetingRoom implements MeetingRoom {

    private String roomId;

    public AbstractMeetingRoom(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void exitRoom(RoomFinishListener finishListener) {
        MeetingRoomManager.getInstance().clearCurrentMeeting();
    }

    @Override
    public String getRoomId() {
        return roomId;
    }
}
