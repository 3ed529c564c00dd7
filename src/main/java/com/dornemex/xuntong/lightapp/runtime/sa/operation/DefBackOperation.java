package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.NavInterceptListener;

import org.json.JSONObject;

/**
 * 自定义返回 ("defback"): {isOpen, type: "back"|"close"} takes over the back (or close) button:
 * while on, a press calls the page back on this call instead of leaving; {isOpen: false} gives
 * the button back.
 */
public class DefBackOperation extends ListenerOperation<NavInterceptListener> {

    public DefBackOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, NavInterceptListener listener) {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        boolean open = params.optBoolean("isOpen", true);
        BridgeCallback press = open ? callback : null;
        if ("close".equals(params.optString("type"))) {
            listener.onCloseInterceptChanged(open, press);
        } else {
            listener.onBackInterceptChanged(open, press);
        }
        if (open) {
            // The call stays open: each press is answered on it.
            callback.setAsync(true);
        } else {
            callback.setSuccess(true);
        }
    }

    @Override
    protected Class<NavInterceptListener> getListenerClass() {
        return NavInterceptListener.class;
    }
}
