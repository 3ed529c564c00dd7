package com.zennoria.meeting.sdk.basis;

/**
 * Text messages that reach the room through the signaling channel.
 */
public interface MessageListener {
    void onMessageReceived(String message);

    /** A tip for the user about the message channel (show is true when it should be shown). */
    void onShowTip(boolean show, String message);
}
