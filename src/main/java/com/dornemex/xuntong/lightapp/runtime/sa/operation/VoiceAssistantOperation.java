package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.assistant.ui.AssistantActivity;

/**
 * 语音助手 ("voiceAssistant"): opens the app's assistant.
 */
public class VoiceAssistantOperation extends ActivityOperation {

    public VoiceAssistantOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        AssistantActivity.start(mActivity);
        callback.setSuccess(true);
    }
}
