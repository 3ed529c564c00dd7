package com.zennoria.meeting.sdk.basis;

/**
 * Listener that the app gives the meeting engine for its room events.
 */
public interface EventListener extends RoomCallback {
}
