package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 语音合成: {text} is read aloud by the system's speech engine; the page is answered when it has
 * been spoken.
 */
public class VoiceSynthesizeOperation extends ActivityOperation {

    private TextToSpeech mSpeech;

    public VoiceSynthesizeOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        final String text = params == null ? null : params.optString("text");
        if (TextUtils.isEmpty(text)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        callback.setAsync(true);
        mSpeech = new TextToSpeech(mActivity.getApplicationContext(), status -> {
            if (status != TextToSpeech.SUCCESS) {
                mSpeech.shutdown();
                callback.onFail(mActivity.getString(R.string.not_support_use, "TextToSpeech"));
                return;
            }
            mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    mSpeech.shutdown();
                    runOnUiThread(() -> callback.onSuccess(null));
                }

                @Override
                public void onError(String utteranceId) {
                    mSpeech.shutdown();
                    runOnUiThread(() -> callback.onFail(mActivity.getString(R.string.js_bridge_2)));
                }
            });
            mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voiceSynthesize");
        });
    }
}
