package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.util.List;

/**
 * 语音识别 ("voiceRecognize"): the phone's speech input screen listens; answers {text}, what was
 * said.
 */
public class VoiceRecognizeOperation extends ResultOperation {

    public VoiceRecognizeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startForResult(intent);
    }

    @Override
    protected int requestCode() {
        return RequestCodes.VOICE_RECOGNIZE;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        List<String> texts = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (texts == null || texts.isEmpty()) {
            callback.onFail("nothing recognized");
            return;
        }
        onText(texts.get(0));
    }

    protected void onText(String text) throws Exception {
        callback.onSuccess(new JSONObject().put("text", text));
    }
}
