package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.NavInterceptListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;

/**
 * 重置标题栏菜单和返回 ("resetTitlePopAndDefBack"): the title bar's own menu comes back (undoing
 * createPop) and the back and close buttons leave the page again (undoing defback).
 */
public class ResetTitlePopAndDefBackOperation extends ListenerOperation<TitleBarHost> {

    public ResetTitlePopAndDefBackOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, final TitleBarHost host) {
        NavInterceptListener nav = (NavInterceptListener) getOperation(NavInterceptListener.class);
        if (nav != null) {
            nav.onBackInterceptChanged(false, null);
            nav.onCloseInterceptChanged(false, null);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.refreshPopupMenu();
            }
        });
        callback.setSuccess(true);
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
