package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * An operation whose work is done by a listener that the host registered for it; without that
 * listener the call fails.
 */
public abstract class ListenerOperation<L> extends ActivityOperation {

    public ListenerOperation(Activity activity, Object... targets) {
        super(activity, targets);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        Class<L> listenerClass = getListenerClass();
        L listener = listenerClass.cast(getOperation(listenerClass));
        if (listener == null) {
            callback.setSuccess(false);
            callback.setError("no " + listenerClass.getSimpleName() + " for this page");
            return;
        }
        handleRequest(request, callback, listener);
    }

    protected abstract void handleRequest(JsRequest request, BridgeCallback callback, L listener) throws Exception;

    protected abstract Class<L> getListenerClass();
}
