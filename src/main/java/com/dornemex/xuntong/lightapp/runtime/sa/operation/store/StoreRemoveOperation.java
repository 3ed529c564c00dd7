package com.dornemex.xuntong.lightapp.runtime.sa.operation.store;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.melvenix.android.dao.HybridStorageDataHelper;

import org.json.JSONObject;

/**
 * Drops what the page's app keeps under "key".
 */
public class StoreRemoveOperation extends ActivityOperation {

    public StoreRemoveOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String key = params == null ? null : params.optString("key", null);
        if (key == null) {
            callback.onFail("no key");
            return;
        }
        new HybridStorageDataHelper(mActivity).deleteData(getAppId(), key);
        callback.onSuccess(null);
    }
}
