package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * An operation that hands the request to an object of the host (found by type); when the
 * operation needs that object and the host gave none, the call fails.
 */
public abstract class CallbackOperation<T> extends ActivityOperation {

    public CallbackOperation(Activity activity, Object... callbacks) {
        super(activity, callbacks);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        Class<T> type = getCallbackClass();
        T obj = type.cast(getOperation(type));
        if (obj == null && needsCallbackObject()) {
            callback.setSuccess(false);
            callback.setError("no " + type.getSimpleName() + " for this page");
            return;
        }
        handleRequest(request, callback, obj);
    }

    protected abstract void handleRequest(JsRequest request, BridgeCallback callback, T obj) throws Exception;

    protected abstract Class<T> getCallbackClass();

    protected boolean needsCallbackObject() {
        return false;
    }
}
