package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;

import org.json.JSONObject;

/**
 * 隐藏/显示标题栏 ("hideWebViewTitle"): {hide} (default true) hides the page's title bar, false
 * shows it again.
 */
public class HideWebViewTitleOperation extends ListenerOperation<TitleBarHost> {

    public HideWebViewTitleOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, TitleBarHost host) {
        JSONObject params = request.getParams();
        boolean hide = params == null || params.optBoolean("hide", true);
        host.setTitleBarVisible(!hide);
        callback.setSuccess(true);
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
