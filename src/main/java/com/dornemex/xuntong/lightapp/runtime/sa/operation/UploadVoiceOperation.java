package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 上传语音 ("uploadVoice"): {localId} (a startRecord / stopRecord recording) goes to the file
 * service; answers {serverId}, which downloadVoice takes.
 */
public class UploadVoiceOperation extends UploadLocalFileOperation {

    public UploadVoiceOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected String bizType() {
        return "lightapp_voice";
    }
}
