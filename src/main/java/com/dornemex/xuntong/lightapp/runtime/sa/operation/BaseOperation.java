package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * An operation of the light-app / mini-app pages: it knows the app id of the page (from the host's
 * AppIdSupplier) and answers asynchronously by default.
 */
public class BaseOperation extends ActivityOperation {

    protected String appId;

    public BaseOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void handle(JsRequest request, BridgeCallback callback) throws Exception {
        this.appId = super.getAppId();
        super.handle(request, callback);
    }

    /** The host object of that type the operation was given, or null. */
    public <T> T getHandler(Class<T> type) {
        return type.cast(getOperation(type));
    }

    public Object findHandler(Class<?> type) {
        return getOperation(type);
    }

    @Override
    public String getAppId() {
        return appId != null ? appId : super.getAppId();
    }
}
