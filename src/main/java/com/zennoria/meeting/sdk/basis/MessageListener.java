package com.zennoria.meeting.sdk.basis;

/**
 * Text messages that reach the room through the signaling channel.
 */
public interface MessageListener {
    void onMessageReceived(String message);
}
