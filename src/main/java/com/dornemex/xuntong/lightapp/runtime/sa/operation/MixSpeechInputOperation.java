package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 语音与文字混合输入 ("mixSpeechInput"): the user types or speaks a text; answers {text}.
 */
public class MixSpeechInputOperation extends TextInputOperation {

    public MixSpeechInputOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean voice() {
        return true;
    }
}
