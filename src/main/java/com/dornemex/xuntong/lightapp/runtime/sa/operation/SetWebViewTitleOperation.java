package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;

import org.json.JSONObject;

/**
 * 设置页面标题 ("setWebViewTitle"): {title} shown in the page's title bar.
 */
public class SetWebViewTitleOperation extends ListenerOperation<TitleBarHost> {

    public SetWebViewTitleOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, TitleBarHost host) {
        JSONObject params = request.getParams();
        host.setTopTitle(params == null ? "" : params.optString("title"));
        callback.setSuccess(true);
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
