/*
 * Turns iFlytek recognizer callbacks into SpeechCallback calls and builds one running text from
 * partial results. Each result is parsed into a SpeechResultModel and stored in partialResults by
 * its sn. An "rpl" result with a two-element range first removes the replaced sns, and the text is
 * then rebuilt from the map. onBeginOfSpeech resets all state, while a final result or an error
 * reports end of speech and clears it. Volume is scaled from 0-30 to 0-1; when skipSilence is on,
 * low levels read as 0 until speech is first detected.
 */
package com.galvonex.assistant.speech.iflytek;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.assistant.speech.SpeechCallback;
import com.galvonex.logging.Logger;
import com.galvonex.ui.model.SpeechResultModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SpeechResultListener implements RecognizerListener {
    private static final String TAG = "b";
    private SpeechCallback callback;
    private StringBuilder resultText;

    /**
     * LinkedHashMap keeps insertion order, so the rebuilt text follows arrival order; putting an
     * sn that is already present keeps its old position.
     */
    private HashMap<Integer, String> partialResults = new LinkedHashMap<>();
    private boolean speechDetected = false;

    /**
     * Set by the controller just before it stops listening, and cleared again at the next
     * onBeginOfSpeech.
     */
    private boolean stop;
    private boolean pushToTalk;
    private boolean skipSilence = true;

    public SpeechResultListener(SpeechCallback callback) {
        this.callback = callback;
        resultText = new StringBuilder();
    }

    public void setSkipSilence(boolean skipSilence) {
        this.skipSilence = skipSilence;
    }

    public void setPushToTalk(boolean pushToTalk) {
        this.pushToTalk = pushToTalk;
    }

    public void setStopped(boolean stop) {
        this.stop = stop;
    }

    @Override
    public void onBeginOfSpeech() {
        // Each new utterance starts with no text, no partials and no detected speech, and is not
        // marked stopped.
        stop = false;
        speechDetected = false;
        callback.onBeginOfSpeech();
        resultText.delete(0, resultText.length());
        partialResults.clear();
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(SpeechError error) {
        // When text has built up, it is delivered as a final result with an empty resultJson
        // instead of an error.
        if(!TextUtils.isEmpty(resultText.toString().trim())){
            callback.onResult("",true,resultText.toString().trim());
        }
        else {
            // No error is reported for code 10118 or after a requested stop; a null error is
            // reported as code "1" with description "error".
            if ((error == null || error.getErrorCode() != 10118) && !stop) {
                String errCode = error != null ? String.valueOf(error.getErrorCode()) : "1";
                String errDesc = error != null ? error.getErrorDescription() : "error";
                callback.onError(errCode,errDesc);
            }
        }
        // Whichever branch ran, the callback gets onEndOfSpeech and the buffers are emptied.
        callback.onEndOfSpeech();
        resultText.delete(0, resultText.length());
        partialResults.clear();
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        Logger.d(TAG, "onResult: " + (recognizerResult==null ? "null":recognizerResult.getResultString())+";isLast:"+isLast);
        if(recognizerResult!=null) {
            SpeechResultModel model = JsonUtils.getGson().fromJson(recognizerResult.getResultString(),SpeechResultModel.class);
            String source = model.getContent();
            Logger.d(TAG, "getContent:" + source);

            List<Integer> rangeList = model.getRangeList();
            String type = model.getType();
            int sn = model.getSn();
            // Example: sn 1 "hel", sn 2 "lo", then sn 3 of type rpl with range [1,2] and content
            // "hello". Sns 1 and 2 are removed, the map becomes {3:"hello"}, and the text is
            // "hello".
            if (!isLast) {
                resultText.delete(0, resultText.length());
                //如果是后返回的，在之前的结果中查找
                if ("rpl".equals(type) && rangeList != null && rangeList.size() == 2) {
                    int beginSn = rangeList.get(0);
                    int endSn = rangeList.get(1);
                    for (int i = beginSn; i <= endSn; i++) {//过滤掉所有被替换的内容
                        partialResults.remove(i);
                    }
                }
                partialResults.put(sn, source);
                //拼接所有部分结果
                for (Integer key : partialResults.keySet()) {
                    // Without push-to-talk, segments are joined with a space, so {1:"a",2:"b"}
                    // gives "a b " and is trimmed to "a b"; with push-to-talk they are joined
                    // directly as "ab".
                    resultText.append(partialResults.get(key)).append(pushToTalk ? "" : " ");
                }
            } else {
                // The last result is appended to the existing text rather than merged into
                // partials; a replaced range is dropped first. Example: "hello " plus "world"
                // gives "hello world".
                if ("rpl".equals(type) && rangeList != null && rangeList.size() == 2) {
                    resultText.delete(0, resultText.length());
                    for (int i = rangeList.get(0); i <= rangeList.get(1); i++) {
                        partialResults.remove(i);
                    }
                    for (Integer key : partialResults.keySet()) {
                        resultText.append(partialResults.get(key)).append(pushToTalk ? "" : " ");
                    }
                }
                resultText.append(source).append(pushToTalk ? "" : " ");
            }

            // onResult fires only when there is non-blank text; it passes this segment's content
            // together with the whole text so far.
            if(!TextUtils.isEmpty(resultText.toString().trim())){
                callback.onResult(model.getContent(), isLast,resultText.toString().trim());
            }
        }
        // This runs even when recognizerResult is null, so a final call always ends the utterance
        // and resets the buffers.
        if(isLast) {
            callback.onEndOfSpeech();
            resultText.delete(0, resultText.length());
            partialResults.clear();
        }
    }

    /**
     * 音频音量，范围是 0-30。
     *  @param volume 音量
     */
    @Override
    public void onVolumeChanged(int volume,byte[] bytes) {
        Log.d(TAG, "onVolumeChanged: "+volume);
        // With skipSilence on, the levels 5, 9, 3 give 0, 0.3 and 0.1: the 9 sets speechDetected,
        // and from then on lower levels pass through until the next onBeginOfSpeech.
        if (skipSilence) {
            // 跳过静音输入
            if (!speechDetected && volume < 8) {
                volume = 0;
            } else {
                speechDetected = true;
            }
        }

        // The cast makes this a float division, so a level of 15 becomes 0.5 and 30 becomes 1.0.
        callback.onVolumeChanged((float) volume/30);
    }

}
