package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * 停止播放语音: stops what playVoice plays.
 */
public class StopVoiceOperation extends ActivityOperation {

    public StopVoiceOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setSuccess(PlayVoiceOperation.release());
    }
}
