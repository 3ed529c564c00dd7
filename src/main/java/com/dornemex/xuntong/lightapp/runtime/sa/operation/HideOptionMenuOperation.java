package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;

import org.json.JSONObject;

/**
 * 隐藏右上角菜单 ("hideOptionMenu"): {hide} (default true) hides the title bar's menu button,
 * false shows it again.
 */
public class HideOptionMenuOperation extends ListenerOperation<TitleBarHost> {

    public HideOptionMenuOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, TitleBarHost host) {
        JSONObject params = request.getParams();
        boolean hide = params == null || params.optBoolean("hide", true);
        host.getTitleBar().setPopUpBtnStatus(hide ? View.GONE : View.VISIBLE);
        callback.setSuccess(true);
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
