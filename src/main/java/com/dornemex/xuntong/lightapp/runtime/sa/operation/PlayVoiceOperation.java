package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * 播放语音: {localId} a recorded file; a paused voice resumes. The page is answered when playing
 * ends (pauseVoice / stopVoice act on the same player).
 */
public class PlayVoiceOperation extends ActivityOperation {

    private static MediaPlayer sPlayer;
    private static String sLocalId;

    public PlayVoiceOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String localId = params == null ? null : params.optString("localId");
        if (TextUtils.isEmpty(localId) || !new File(localId).exists()) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        callback.setAsync(true);
        if (sPlayer != null && localId.equals(sLocalId) && !sPlayer.isPlaying()) {
            sPlayer.setOnCompletionListener(mp -> {
                release();
                callback.onSuccess(null);
            });
            sPlayer.start();
            return;
        }
        release();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(localId);
        player.setOnCompletionListener(mp -> {
            release();
            callback.onSuccess(null);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            callback.onFail(mActivity.getString(R.string.js_bridge_2));
            return true;
        });
        player.prepare();
        player.start();
        sPlayer = player;
        sLocalId = localId;
    }

    /** Pauses the voice being played; false when none plays. */
    static boolean pause() {
        if (sPlayer == null || !sPlayer.isPlaying()) {
            return false;
        }
        sPlayer.pause();
        return true;
    }

    /** Stops and frees the player; false when there was none. */
    static boolean release() {
        if (sPlayer == null) {
            return false;
        }
        MediaPlayer player = sPlayer;
        sPlayer = null;
        sLocalId = null;
        player.release();
        return true;
    }
}
