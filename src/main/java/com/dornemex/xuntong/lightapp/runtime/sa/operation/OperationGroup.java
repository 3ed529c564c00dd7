package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.StyleCallback;

import org.json.JSONObject;

/**
 * Operations on the page's title bar that the host answers through one listener.
 */
public final class OperationGroup {

    private OperationGroup() {
    }

    /**
     * 设置标题栏样式: {style} - 0 a transparent bar the page draws under, anything else the
     * default bar; applied by the host's StyleCallback.
     */
    public static class OperationType extends ListenerOperation<StyleCallback> {

        public OperationType(Activity activity, Object... params) {
            super(activity, params);
        }

        @Override
        protected void handleRequest(JsRequest request, BridgeCallback callback, StyleCallback listener) {
            JSONObject params = request.getParams();
            listener.setStyle(params == null ? 1 : params.optInt("style", 1));
            callback.setSuccess(true);
        }

        @Override
        protected Class<StyleCallback> getListenerClass() {
            return StyleCallback.class;
        }
    }
}
