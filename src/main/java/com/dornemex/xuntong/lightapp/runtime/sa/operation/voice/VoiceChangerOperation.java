package com.dornemex.xuntong.lightapp.runtime.sa.operation.voice;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.VoiceRecognizeOperation;
import com.galvonex.ui.iflytek.VoiceChangeTextActivity;

/**
 * 语音转文字 ("voidceChanger"): what the user says is turned into text, shown large on the text
 * page (to copy) and answered to the page as {text}.
 */
public class VoiceChangerOperation extends VoiceRecognizeOperation {

    public VoiceChangerOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected void onText(String text) throws Exception {
        mActivity.startActivity(new Intent(mActivity, VoiceChangeTextActivity.class).putExtra("extra_translate", text));
        super.onText(text);
    }
}
