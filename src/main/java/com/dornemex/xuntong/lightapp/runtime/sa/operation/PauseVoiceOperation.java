package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * 暂停播放语音: pauses what playVoice plays; playVoice with the same localId resumes it.
 */
public class PauseVoiceOperation extends ActivityOperation {

    public PauseVoiceOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setSuccess(PlayVoiceOperation.pause());
    }
}
