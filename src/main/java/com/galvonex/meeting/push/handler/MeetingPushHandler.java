package com.galvonex.meeting.push.handler;

import com.melvenix.android.domain.PushMessage;
import com.galvonex.meeting.dispatch.PushActionDispatcher;

/**
 * The push helper's entry for meeting pushes: a push whose mode a registered meeting listener
 * takes (an incoming call, a meeting event) is handed to it.
 */
public class MeetingPushHandler {

    /**
     * @return true when the push was a meeting push and has been handled.
     */
    public static boolean handle(PushMessage message) {
        if (message == null) {
            return false;
        }
        return PushActionDispatcher.dispatchPushMessage(message);
    }
}
