package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 开始录音: records from the microphone into a file of the app's cache; stopRecord ends it and
 * answers that call with {localId} (the file, which playVoice plays). This call is answered when
 * the recording starts.
 */
public class StartRecordOperation extends ActivityOperation {

    private static MediaRecorder sRecorder;
    private static File sFile;

    public StartRecordOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        if (mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, Manifest.permission.RECORD_AUDIO));
            return;
        }
        stop();
        File dir = new File(mActivity.getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException(dir.getPath());
        }
        File file = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getPath());
        recorder.prepare();
        recorder.start();
        sRecorder = recorder;
        sFile = file;
        callback.setSuccess(true);
    }

    /** Ends the recording; its file, or null when none was running. */
    static File stop() {
        if (sRecorder == null) {
            return null;
        }
        MediaRecorder recorder = sRecorder;
        File file = sFile;
        sRecorder = null;
        sFile = null;
        try {
            recorder.stop();
        } finally {
            recorder.release();
        }
        return file;
    }

    static JSONObject toJson(File file) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("localId", file.getPath());
        return data;
    }
}
