package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ViewPortCallback;

/**
 * 关闭宽视口 ("disableUseWideViewPort"): the web view stops using the page's wide view port.
 */
public class DisableWideViewPortOperation extends ListenerOperation<ViewPortCallback> {

    public DisableWideViewPortOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, ViewPortCallback viewPort) {
        viewPort.disableWideViewPort();
        callback.setSuccess(true);
    }

    @Override
    protected Class<ViewPortCallback> getListenerClass() {
        return ViewPortCallback.class;
    }
}
