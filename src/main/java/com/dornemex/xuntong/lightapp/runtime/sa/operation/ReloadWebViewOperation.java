package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.web.view.WebViewWrapper;

/**
 * 重新加载页面 ("reloadWebView"): answers, then reloads the web view the call came from.
 */
public class ReloadWebViewOperation extends ListenerOperation<WebViewWrapper> {

    public ReloadWebViewOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, WebViewWrapper webView) {
        callback.setSuccess(true);
        callback.send();
        webView.reload();
    }

    @Override
    protected Class<WebViewWrapper> getListenerClass() {
        return WebViewWrapper.class;
    }
}
