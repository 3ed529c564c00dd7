package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 设置回传数据 ("setCallBackData"): the page leaves {data} with its host, which hands it back to
 * the screen that opened the page when the page closes.
 */
public class CallbackDataOperation extends ListenerOperation<CallbackDataOperation.CallbackDataListener> {

    public interface CallbackDataListener {
        void onCallbackData(String data);
    }

    public CallbackDataOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, CallbackDataListener listener) {
        JSONObject params = request.getParams();
        Object data = params == null ? null : params.opt("data");
        listener.onCallbackData(data == null ? "" : data.toString());
        callback.setSuccess(true);
    }

    @Override
    protected Class<CallbackDataListener> getListenerClass() {
        return CallbackDataListener.class;
    }
}
