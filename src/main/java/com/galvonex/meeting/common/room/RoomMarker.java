package com.galvonex.meeting.common.room;

/**
 * 标记是房间
 */
public interface RoomMarker {

}
