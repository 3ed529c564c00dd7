package com.zennoria.meeting.sdk.agora;

/**
 * Log of the meeting engine; goes out through {@link AgoraLog}.
 */
class MeetingLogger {

    private static final String TAG = "MeetingEngine";

    private MeetingLogger() {
    }

    static void d(String msg) {
        AgoraLog.debug(TAG, msg);
    }
}
