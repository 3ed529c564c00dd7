/*
 * Callbacks for room disconnection, network recovery and room destruction.
 */
package com.galvonex.meeting.av.callback;

/**
 * 网络状态监听回调
 */
public interface NetworkStateListener {
    void onRoomDisconnect();

    /**
     * 网络恢复
     */
    void onNetworkConnected();

    /**
     * 房间解散
     */
    void onRoomDestroy();
}
