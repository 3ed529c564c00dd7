// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.listener.ILiveMessageListener, served
// by no registry).
package com.tencent.ilivesdk.listener;

import com.tencent.ilivesdk.data.ILiveMessage;

public interface ILiveMessageListener {
    void onNewMessage(ILiveMessage message);
}
