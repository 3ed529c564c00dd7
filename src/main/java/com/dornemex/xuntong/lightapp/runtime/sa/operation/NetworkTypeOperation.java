/*
 * Replies at once with the current network type under the key "network_type". The value comes from
 * CacheUtils.getNetworkType using the application context. The request's parameters are not read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 获取手机网络状态
 */
public class NetworkTypeOperation extends ActivityOperation {
    public NetworkTypeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setAsync(true);

        callback.setSuccess(true);
        JSONObject object = new JSONObject();
        // Uses the application context rather than mActivity, so the value does not depend on the
        // activity's state.
        object.put("network_type", CacheUtils.getNetworkType(MelvenixApplication.getContext()));
        callback.setData(object);
        callback.send();
    }
}
