// Stand-in for the Tencent IM SDK (com.tencent.TIMConnListener, served by no registry).
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
