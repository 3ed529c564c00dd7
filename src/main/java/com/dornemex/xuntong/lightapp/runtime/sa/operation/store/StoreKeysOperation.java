package com.dornemex.xuntong.lightapp.runtime.sa.operation.store;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.melvenix.android.dao.HybridStorageDataHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The keys the page's app keeps values under, in order.
 */
public class StoreKeysOperation extends ActivityOperation {

    public StoreKeysOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        List<String> keys = new HybridStorageDataHelper(mActivity).getKeys(getAppId());
        JSONObject data = new JSONObject();
        data.put("keys", new JSONArray(keys));
        callback.onSuccess(data);
    }
}
