// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core.ILiveRoomConfig, served by no
// registry).
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.listener.ILiveMessageListener;

public class ILiveRoomConfig<T> {
    private ILiveMessageListener roomMsgListener;

    public ILiveRoomConfig<T> setRoomMsgListener(ILiveMessageListener listener) {
        this.roomMsgListener = listener;
        return this;
    }

    public ILiveMessageListener getRoomMsgListener() {
        return roomMsgListener;
    }
}
