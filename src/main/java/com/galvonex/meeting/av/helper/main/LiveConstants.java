package com.galvonex.meeting.av.helper.main;

/**
 * Values that the live room hands to the iLive SDK.
 */
public class LiveConstants {

    public static class Screen {
        /** enableScreen's type: this phone's screen is shared into the room as a video stream. */
        public static final int TYPE_SHARE = 1;
    }
}
