package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * 停止连续定位: ends the updates of startLocation.
 */
public class StopLocationOperation extends ActivityOperation {

    public StopLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setSuccess(StartLocationOperation.stop());
    }
}
