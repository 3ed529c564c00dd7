package com.galvonex.meeting.av.callback;

/**
 * 房间状态监听
 */
public interface RoomSessionListener {
    /**
     * 进入房间
     */
    void onEnterRoom();

    /**
     * 房间就绪
     */
    void onRoomReady();

    /**
     * 断开房间
     */
    void onRoomClosed();

    /**
     * 说话状态监听回调
     */
    void onSpeakingChanged(boolean isSpeaking);

    /**
     * 结束房间
     */
    void onEnd();

    /**
     * The room's members changed (the heartbeat says so): the member list is fetched again.
     */
    void onUsersChanged();

    /**
     * Each heartbeat tick: whether the network is good enough for the room.
     */
    void onNetworkQuality(boolean good);
}
