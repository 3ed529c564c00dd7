package com.dornemex.xuntong.lightapp.runtime.sa.operation.store;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.melvenix.android.dao.HybridStorageDataHelper;

import org.json.JSONObject;

/**
 * Keeps "value" (as text) under "key" for the page's app.
 */
public class StoreSetOperation extends ActivityOperation {

    public StoreSetOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String key = params == null ? null : params.optString("key", null);
        if (key == null || !params.has("value")) {
            callback.onFail(key == null ? "no key" : "no value");
            return;
        }
        new HybridStorageDataHelper(mActivity).saveData(getAppId(), key, String.valueOf(params.get("value")));
        callback.onSuccess(null);
    }
}
