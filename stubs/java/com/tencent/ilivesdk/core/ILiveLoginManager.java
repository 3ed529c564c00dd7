// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core.ILiveLoginManager, served by no
// registry). No account server is reached: a login with a non-empty id and signature succeeds,
// the SDK's event handlers and the IM connection listener hear of it, and the callback follows on
// the main thread.
package com.tencent.ilivesdk.core;

import android.text.TextUtils;

import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    private String myUserId;
    private String loginUserSig;
    private boolean login;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public String getLoginUserSig() {
        return loginUserSig;
    }

    public int iLiveLogin(final String id, String sig, String spearConfig, final ILiveCallBack callBack) {
        final ILiveSDK sdk = ILiveSDK.getInstance();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
            sdk.runOnMainThread(() -> {
                for (ILiveEventHandler handler : sdk.getEventHandlers()) {
                    handler.onLoginFailed(id, "ILiveSDK", 8006, "invalid identifier or sig");
                }
                if (callBack != null) {
                    callBack.onError("ILiveSDK", 8006, "invalid identifier or sig");
                }
            });
            return 0;
        }
        myUserId = id;
        loginUserSig = sig;
        login = true;
        sdk.runOnMainThread(() -> {
            TIMConnListener connListener = TIMManager.getInstance().getConnectionListener();
            if (connListener != null) {
                connListener.onConnected();
            }
            for (ILiveEventHandler handler : sdk.getEventHandlers()) {
                handler.onLoginSuccess(id);
            }
            if (callBack != null) {
                callBack.onSuccess(0);
            }
        });
        return 0;
    }

    public int iLiveLogout() {
        return iLiveLogout(null);
    }

    public int iLiveLogout(final ILiveCallBack callBack) {
        final String id = myUserId;
        final boolean wasLogin = login;
        if (ILiveRoomManager.getInstance().isEnterRoom()) {
            ILiveRoomManager.getInstance().quitRoom(null);
        }
        myUserId = null;
        loginUserSig = null;
        login = false;
        final ILiveSDK sdk = ILiveSDK.getInstance();
        sdk.runOnMainThread(() -> {
            if (wasLogin) {
                for (ILiveEventHandler handler : sdk.getEventHandlers()) {
                    handler.onLogoutSuccess(id);
                }
            }
            if (callBack != null) {
                callBack.onSuccess(0);
            }
        });
        return 0;
    }
}
