/*
 * Implements every room-session callback as an empty method, so a listener overrides only the
 * events it uses, as the meeting window does.
 */
package com.galvonex.meeting.av.callback;

/**
 * 房间状态回调的空实现
 */
public class HeartbeatCallbackAdapter implements RoomSessionListener {
    @Override
    public void onEnterRoom() {

    }

    @Override
    public void onRoomReady() {

    }

    @Override
    public void onRoomClosed() {

    }

    @Override
    public void onSpeakingChanged(boolean isSpeaking) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onUsersChanged() {

    }

    @Override
    public void onNetworkQuality(boolean good) {

    }
}
