// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer (a cloud speech engine,
// absent here): it keeps its parameters and, once listening starts, reports the start of speech
// and then what the microphone took in (heard, said by a test) as one last result in the SDK's
// JSON form, or, as the SDK does when it hears nothing, error 10118 (no speech). stopListening ends
// the audio and the result still comes; cancel drops it. The microphone's loudness, when a test sets
// one, is reported as listening starts.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_NOT_LISTENING = -1;

    /** The words said into the microphone; none: silence. */
    public static String heard;
    /** The loudness (0-30) the microphone takes in as listening starts; 0: none reported. */
    public static int volume;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(final RecognizerListener l) {
        listener = l;
        listening = true;
        if (volume > 0) {
            l.onVolumeChanged(volume, new byte[0]);
        }
        handler.post(() -> {
            // stopped (audio ended): the words still come; cancelled or replaced: dropped
            if (listener != l) {
                return;
            }
            if (listening) {
                l.onBeginOfSpeech();
            }
            listening = false;
            if (heard == null || heard.isEmpty()) {
                l.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
                return;
            }
            try {
                JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", heard)));
                l.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true)
                        .put("ws", new JSONArray().put(word)).toString()), true);
            } catch (JSONException e) {
                l.onError(new SpeechError(ERROR_NO_SPEECH, e.getMessage()));
            }
        });
        return 0;
    }

    /** Audio handed in instead of the microphone's; the engine is absent, so it is taken and dropped. */
    public int writeAudio(byte[] buffer, int offset, int length) {
        return listening ? 0 : ERROR_NOT_LISTENING;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (listening && listener != null) {
            listening = false;
            listener.onEndOfSpeech();
        }
    }

    public void cancel() {
        listening = false;
        listener = null;
    }

    public boolean destroy() {
        cancel();
        parameters.clear();
        return true;
    }
}
