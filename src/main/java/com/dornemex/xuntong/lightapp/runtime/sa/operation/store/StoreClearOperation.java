package com.dornemex.xuntong.lightapp.runtime.sa.operation.store;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.melvenix.android.dao.HybridStorageDataHelper;

/**
 * Drops everything the page's app keeps.
 */
public class StoreClearOperation extends ActivityOperation {

    public StoreClearOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        new HybridStorageDataHelper(mActivity).clearData(getAppId());
        callback.onSuccess(null);
    }
}
