package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

/**
 * 停止语音识别: ends listening; the text heard so far closes the startSpeechRecognize call.
 */
public class StopSpeechRecognizeOperation extends ActivityOperation {

    public StopSpeechRecognizeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setSuccess(StartSpeechRecognizeOperation.stop());
    }
}
