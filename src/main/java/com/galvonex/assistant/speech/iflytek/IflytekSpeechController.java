/*
 * Puts an iFlytek SpeechRecognizer behind SpeechController and routes its events through a
 * SpeechResultListener to the given SpeechCallback. The recognizer can be null after creation, and
 * every method checks for that, so with no recognizer the calls do nothing and isListening returns
 * false. stopListening marks the listener as stopped before stopping the recognizer, so that an
 * error which follows with no text is not reported.
 */
package com.galvonex.assistant.speech.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechRecognizer;
import com.galvonex.assistant.speech.SpeechCallback;
import com.galvonex.assistant.speech.SpeechController;

public class IflytekSpeechController implements SpeechController {
    private SpeechRecognizer recognizer;
    private SpeechResultListener listener;

    public IflytekSpeechController(Context context, SpeechCallback callback) {
        listener = new SpeechResultListener(callback);
        // createRecognizer can return null, so only a non-null recognizer gets the vad_bos and
        // vad_eos parameters.
        this.recognizer = SpeechRecognizer.createRecognizer(context, null);
        if(recognizer!=null) {
            recognizer.setParameter("vad_bos", "6000");
            recognizer.setParameter("vad_eos", "1500");
        }
        // The default of false sets asr_ptt to "0" and makes the listener join result segments
        // with spaces.
        setPushToTalk(false);
    }

    @Override
    public void destroy() {
        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    @Override
    public void setSkipSilence(boolean skipSilence) {
        if(listener!=null){
            listener.setSkipSilence(skipSilence);
        }
    }

    /**
     * Sets the recognizer parameter and the listener flag together so that they stay in step.
     */
    public void setPushToTalk(boolean ptt) {
        if(recognizer!=null) {
            recognizer.setParameter("asr_ptt", ptt ? "1" : "0");
        }
        if(listener!=null) {
            listener.setPushToTalk(ptt);
        }
    }

    @Override
    public boolean isListening() {
        return recognizer != null && recognizer.isListening();
    }

    //filePath 可选 本地音频文件路径
    public void startRecording(String filePath) {
        if(recognizer!=null) {
            //有filePath就使用，没有就不使用
            recognizer.setParameter("asr_audio_path", filePath);
            // A call made while the recognizer is already listening does not restart it; only the
            // audio path parameter is updated.
            if(!recognizer.isListening()) {
                recognizer.startListening(listener);
            }
        }
    }

    @Override
    public void startListening() {
        startRecording(null);
    }

    @Override
    public void stopListening() {
        if (recognizer != null&&recognizer.isListening()) {
            if(listener!=null) {
                // The flag is set first so that the listener stays silent about an error that
                // arrives with no recognized text.
                listener.setStopped(true);
            }
            recognizer.stopListening();
        }
    }
}
