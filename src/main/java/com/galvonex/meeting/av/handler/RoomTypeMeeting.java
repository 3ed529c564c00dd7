/*
 * Meeting push handler that reads the meeting id under the yzjRoomId key and accepts room types 0
 * to 3 without looking at the JSON body.
 */
package com.galvonex.meeting.av.handler;

import com.galvonex.meeting.common.push.AbstractMeetingHandler;

import org.json.JSONObject;

public abstract class RoomTypeMeeting extends AbstractMeetingHandler {

    @Override
    protected String getMeetingIdKey() {
        return "yzjRoomId";
    }

    @Override
    protected boolean matchesEvent(int roomType, JSONObject jb) {
        return (roomType == 2
                || roomType == 1
                || roomType == 3
                || roomType == 0);
    }

    @Override
    protected boolean isRingEvent(int roomType) {
        // This is the same set as matchesEvent minus type 1, so type-1 events are handled without
        // ringing.
        return (roomType == 2
                || roomType == 3
                || roomType == 0);
    }
}
