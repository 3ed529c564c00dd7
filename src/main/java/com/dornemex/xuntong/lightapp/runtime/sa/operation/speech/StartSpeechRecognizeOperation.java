package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 开始语音识别: listens through the system's speech recognizer; partial text goes to the page on
 * the open call and the final {text} closes it (stopSpeechRecognize ends listening early).
 */
public class StartSpeechRecognizeOperation extends ActivityOperation {

    private static SpeechRecognizer sRecognizer;

    public StartSpeechRecognizeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        if (mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || !SpeechRecognizer.isRecognitionAvailable(mActivity)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, "SpeechRecognizer"));
            return;
        }
        release();
        callback.setAsync(true);
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                release();
                callback.setErrorCode(error);
                callback.onFail(mActivity.getString(R.string.js_bridge_2));
            }

            @Override
            public void onResults(Bundle results) {
                release();
                callback.respond(toJson(results), true);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                callback.progress(toJson(partialResults));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
        sRecognizer = recognizer;
    }

    private static JSONObject toJson(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        JSONObject data = new JSONObject();
        try {
            data.put("text", texts == null || texts.isEmpty() ? "" : texts.get(0));
        } catch (JSONException e) {
            // a plain string key cannot fail
        }
        return data;
    }

    /** Stops listening; the recognizer still delivers what it heard. False when none listens. */
    static boolean stop() {
        if (sRecognizer == null) {
            return false;
        }
        sRecognizer.stopListening();
        return true;
    }

    private static void release() {
        if (sRecognizer != null) {
            sRecognizer.destroy();
            sRecognizer = null;
        }
    }
}
