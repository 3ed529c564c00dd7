// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.listener.ILiveEventHandler, served by
// no registry): SDK events, each doing nothing until overridden.
package com.tencent.ilivesdk.listener;

public class ILiveEventHandler {
    public void onLoginSuccess(String id) {
    }

    public void onLoginFailed(String id, String module, int errCode, String errMsg) {
    }

    public void onLogoutSuccess(String id) {
    }

    public void onLogoutFailed(String id, String module, int errCode, String errMsg) {
    }

    public void onForceOffline(String identifier, String userSig, int errCode, String errMsg) {
    }

    public void onRoomDisconnected(int errCode, String errMsg, int subCode, String subMsg) {
    }

    public void onGroupDisband(int errCode, String errMsg) {
    }
}
