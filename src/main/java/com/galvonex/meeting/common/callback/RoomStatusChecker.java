package com.galvonex.meeting.common.callback;

/**
 * Checks the status of a meeting room.
 */
public interface RoomStatusChecker {
    void checkRoomStatus(String roomId, RoomStatusCallback callback);

    interface RoomStatusCallback {
        /**
         * The status code meaning is set by the implementation.
         */
        void onResult(int statusCode);
    }
}
