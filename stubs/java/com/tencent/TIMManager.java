// Stand-in for the Tencent IM SDK (com.tencent.TIMManager, served by no registry): keeps the
// connection listener and tells it the (local, always present) connection is up when the iLive
// stand-in logs in.
package com.tencent;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private TIMConnListener connectionListener;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
    }

    public TIMConnListener getConnectionListener() {
        return connectionListener;
    }
}
