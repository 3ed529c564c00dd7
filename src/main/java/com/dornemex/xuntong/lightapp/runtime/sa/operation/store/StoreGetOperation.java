package com.dornemex.xuntong.lightapp.runtime.sa.operation.store;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.melvenix.android.dao.HybridStorageDataHelper;

import org.json.JSONObject;

/**
 * The value the page's app keeps under "key" (null when none).
 */
public class StoreGetOperation extends ActivityOperation {

    public StoreGetOperation(Activity activity, Object... params) {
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
        JSONObject data = new JSONObject();
        data.put("key", key);
        data.put("value", new HybridStorageDataHelper(mActivity).getData(getAppId(), key));
        callback.onSuccess(data);
    }
}
