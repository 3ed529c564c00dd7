package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;
import com.melvenix.android.ui.view.TitleBar;

/**
 * 关闭标题栏菜单 ("closePop"): the title bar's menu closes and its button hides.
 */
public class ClosePopOperation extends ListenerOperation<TitleBarHost> {

    public ClosePopOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, final TitleBarHost host) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TitleBar titleBar = host.getTitleBar();
                titleBar.getPopUpWindow().dismiss();
                titleBar.setPopUpBtnStatus(View.GONE);
            }
        });
        callback.setSuccess(true);
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
