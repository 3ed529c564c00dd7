package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import java.io.File;

/**
 * 停止录音: ends what startRecord records and answers {localId}, the recorded file.
 */
public class StopRecordOperation extends ActivityOperation {

    public StopRecordOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        File file = StartRecordOperation.stop();
        if (file == null) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        callback.setSuccess(true);
        callback.setData(StartRecordOperation.toJson(file));
    }
}
