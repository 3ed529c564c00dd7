package com.galvonex.euterpelib.translate;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Turns recorded speech (a 16-bit PCM file) into text through the speech engine. */
public class SpeechTranslator {

    private SpeechRecognizer recognizer;
    private Translation.Listener listener;

    public void init(Context context, Translation.Listener listener) {
        this.listener = listener;
        recognizer = SpeechRecognizer.createRecognizer(context, null);
    }

    public void translateFile(String dir, String name) {
        byte[] audio;
        try {
            audio = Files.readAllBytes(new File(dir, name).toPath());
        } catch (IOException e) {
            listener.onTranslateFinish(false);
            return;
        }
        // the audio comes from the caller, not the microphone
        recognizer.setParameter("audio_source", "-1");
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                listener.onTranslateText(result.getResultString());
                if (isLast) {
                    listener.onTranslateFinish(true);
                }
            }

            @Override
            public void onError(SpeechError error) {
                listener.onTranslateFinish(false);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
        recognizer.writeAudio(audio, 0, audio.length);
    }
}
