/*
 * Callbacks for screen sharing starting and stopping, each with a message.
 */
package com.galvonex.meeting.av.callback;

public interface TextEventListener {
    void onScreenShareStop(String msg);

    void onScreenShareStart(String msg);
}
