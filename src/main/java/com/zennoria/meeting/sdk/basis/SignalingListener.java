package com.zennoria.meeting.sdk.basis;

/**
 * Listener of the engine's signaling channel.
 */
public interface SignalingListener extends RtmCallback {
}
