/*
 * Answers a web page's "voiceMeetingRecordFile" bridge call about locally stored meeting
 * recordings. handle marks the call as asynchronous, prunes expired recordings, then dispatches on
 * the request's type. The types open the recording list page, report whether recording is enabled,
 * or report whether a matching recording exists. Each answer is a one-key JSON object sent through
 * respond, and an unknown type fails with a localized message.
 */
package com.galvonex.meeting.audio.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.baceui.file.RecordFolderActivity;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.recording.RecordFileStore;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：获取本地的语音录制文件
 */
public class VoiceRecordFileOperation extends ActivityOperation {

    private static final String TAG = "a";

    private Activity activity;

    public VoiceRecordFileOperation(Activity activity, Object... objects) {
        super(activity, objects);
        this.activity = activity;
    }

    /**
     * Builds a single-key JSON result such as {"exists":true}, logs it and delivers it as the
     * bridge's success result.
     */
    private void respond(String key, boolean value) throws JSONException {
        JSONObject returnObj = new JSONObject();
        returnObj.put(key, value);
        Log.d(TAG, "onResponseSuccess: " + returnObj.toString());
        this.scriptBridge.onSuccess(returnObj);
    }

    private void respondExists(boolean value) throws JSONException {
        respond("exists", value);
    }

    @Override
    public void handle(JsRequest request, BridgeCallback callback) throws Exception {
        scriptBridge.setAsync(true);
        // Pruning runs before every request type, so the existence check in type 2 only sees
        // recordings that survived expiry.
        RecordFileStore.clearExpired();
        JSONObject params = request.getParams();
        // A missing type defaults to 0, which opens the list page.
        int type = params.optInt("type", 0);
        String channelId = params.optString("channelId");
        switch (type) {
            case 0: {   // opens recording local file list page
                RecordFolderActivity.start(activity, channelId);
                respond("open", true);
                break;
            }

            case 1: {   // get the recording file switch status of audio conference
                respond("enable", MeetingAudioRegistry.getInstance().getFileActions().isEnable());
                break;
            }

            case 2: {   // judges whether there are local voice conference recording file
                File[] recordings = RecordFileStore.listRecordings();
                if (recordings.length == 0) {
                    respondExists(false);
                } else {
                    // try our best to query with channelId
                    if (TextUtils.isEmpty(channelId)) {
                        // Without a channelId, any remaining recording counts as a match.
                        respondExists(true);
                    } else {
                        for (File f : recordings) {
                            // Matching is a substring test on the file name, so channelId "12"
                            // also matches a file named for channel "123". The first hit answers
                            // and returns early, skipping the false answer below.
                            if (f.exists() && f.getName().contains(channelId)) {
                                respondExists(true);
                                return;
                            }
                        }
                        respondExists(false);
                    }
                }
                break;
            }

            default: {
                scriptBridge.onFail(DeviceUtils.getStringById(AudioMeetingConstants.StringResources.meeting_audio_record_js_fail));
                break;
            }
        }
    }


}
