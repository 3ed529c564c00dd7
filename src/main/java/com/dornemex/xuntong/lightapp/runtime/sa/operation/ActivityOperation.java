package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppIdSupplier;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One JS bridge action bound to the page's activity. The bridge calls {@link #perform}; an
 * operation overrides one of handle / dispose / invoke / execute (each calls the next). The
 * objects given at creation (the host's providers and listeners) are found by type with
 * {@link #getOperation}.
 */
public class ActivityOperation {

    protected Activity mActivity;
    protected final List<Object> targets = new ArrayList<>();

    protected JsRequest jsRequest;
    protected JsRequest request;
    protected BridgeCallback scriptBridge;
    protected BridgeCallback callback;
    protected BridgeCallback mCallback;

    public ActivityOperation(Activity activity, Object... params) {
        this.mActivity = activity;
        addTargets(params);
    }

    /** Adds host objects (providers, listeners) that this operation may use. */
    public void addTargets(Object... params) {
        if (params == null) {
            return;
        }
        for (Object param : params) {
            // Kotlin callers may hand their vararg array on as one element.
            if (param instanceof Object[]) {
                addTargets((Object[]) param);
            } else if (param != null) {
                targets.add(param);
            }
        }
    }

    /**
     * Runs the request. An exception fails the call with its message; a call left synchronous is
     * answered as soon as the operation returns.
     */
    public final void perform(JsRequest request, BridgeCallback callback) {
        this.jsRequest = request;
        this.request = request;
        this.scriptBridge = callback;
        this.callback = callback;
        this.mCallback = callback;
        try {
            handle(request, callback);
        } catch (Exception e) {
            callback.fail(e.getMessage(), true);
            return;
        }
        if (!callback.isAsync()) {
            callback.send();
        }
    }

    public void handle(JsRequest request, BridgeCallback callback) throws Exception {
        dispose(request, callback);
    }

    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        invoke(request, callback);
    }

    public void invoke(JsRequest request, BridgeCallback callback) throws Exception {
        execute(request, callback);
    }

    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
    }

    /** The first object given at creation that is an instance of type, or null. */
    public Object getOperation(Class<?> type) {
        for (Object target : targets) {
            if (type.isInstance(target)) {
                return target;
            }
        }
        return null;
    }

    public String getAppId() {
        AppIdSupplier supplier = (AppIdSupplier) getOperation(AppIdSupplier.class);
        return supplier == null ? null : supplier.getAppId();
    }

    /** True once this operation's call got its final answer. */
    public boolean isAnswered() {
        return callback != null && callback.isFinished();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void runOnUiThread(Runnable action) {
        mActivity.runOnUiThread(action);
    }

    public void post(Runnable action) {
        mActivity.getWindow().getDecorView().post(action);
    }

    /** Activity results reach the operations that implement ActivityResultListener. */
    public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (this instanceof ActivityResultListener) {
            return ((ActivityResultListener) this).onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }
}
