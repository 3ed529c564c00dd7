/*
 * JS bridge operation that records speech with the iFlytek SpeechRecognizer and sends the
 * recognized text back to script. create reuses one static instance and only updates its type, so
 * the start, control and volume requests share the recognizer and the stored callbacks. handle
 * checks the record-audio permission, then dispatchAction branches on type. The listener collects
 * partial results in resultBuffer and responds once on the last segment, or responds null on an
 * error or empty text.
 */
package com.telnomex.speech;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.AudioPermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizer extends ActivityOperation {

    /**
     * Set by create before each handle call, and read by dispatchAction.
     */
    private String type;
    private BridgeCallback resultCallback;
    private BridgeCallback volumeCallback;
    private String engineType = null;// 引擎类型
    /**
     * Shared across bridge calls until stopOrCancel clears it, after which the next create builds
     * a fresh operation.
     */
    public static VoiceRecognizer instance;
    private SpeechRecognizer recognizer;

    public VoiceRecognizer(Activity activity) {
        super(activity);
    }

    @Override
    public void handle(JsRequest request, final BridgeCallback callback) throws Exception {
        final JSONObject data = request.getParams();
        // Null params fail right away. Once setAsync(true) runs, the answer is sent later by a
        // callback.
        if (data == null) {
            callback.setSuccess(false);
            callback.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        callback.setAsync(true);
        //Android 6.0及以后，危险权限需要动态申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否有录音权限,如果没有则请求权限
            if (PermissionUtils.hasPermission(mActivity, Manifest.permission.RECORD_AUDIO)) {
                // When permission is granted, the request goes straight to dispatch.
                dispatchAction(callback, data);
            } else {
                // 没有授权，编写申请权限代码
                PermissionUtils.requestPermission(mActivity, 1, Manifest.permission.RECORD_AUDIO);
                //没有记录音频权限
                scriptBridge.setSuccess(false);
                // The request is answered with failure code 100 immediately, not after the user
                // responds to the permission prompt.
                scriptBridge.setErrorCode(100);
                scriptBridge.setError(DeviceUtils.getStringById(R.string.no_permission));
                scriptBridge.sendResult();
            }
        } else {
            //android 6.0以下不需要动态申请
            AudioPermissionHelper.checkRecordPermission(new AudioPermissionHelper.Callback() {
                // Below Android 6.0 the helper checks the permission and reports the result
                // through this callback.
                @Override
                public void onChecked(boolean isGranted) {
                    if (isGranted) {
                        dispatchAction(callback, data);
                    } else {
                        //没有录音权限
                        scriptBridge.setSuccess(false);
                        scriptBridge.setErrorCode(100);
                        scriptBridge.setError(DeviceUtils.getStringById(R.string.no_permission));
                        scriptBridge.sendResult();
                    }
                }
            });
        }
    }

    private void dispatchAction(BridgeCallback callback, JSONObject data) {
        // "startRecordForV7" keeps the callback for the final result, and "setVolumeFuc" keeps one
        // for volume progress. Other type values fall through with no response.
        switch (type) {
            case "recordControl":
                stopOrCancel(data);
                break;
            case "startRecordForV7":
                resultCallback = callback;
                startRecognition();
                break;
            case "setVolumeFuc":
                volumeCallback = callback;
                break;
        }
    }

    /**
     * 控制结束或取消录音：type 为 stop 时结束录音并识别，否则取消
     * @param data
     */
    private void stopOrCancel(JSONObject data) {
        // recognizer is null if recording never started or creation failed.
        if (recognizer == null) {
            TipUtil.showTip(mActivity, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }
        // "stop" ends capture so the recognizer can still deliver the final result to onResult.
        // Any other value, including a missing one (optString gives ""), cancels.
        if (data.optString("type").equals("stop")) {
            recognizer.stopListening();
        } else {
            recognizer.cancel();
        }
        // Clearing the static instance makes the next create start fresh. This instance keeps its
        // callbacks for the pending result.
        instance = null;
    }

    /**
     * 识别监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.e("onVolumeChanged", "当前正在说话，音量大小：" + volume);
            // Each level is sent to the volume callback as {"volume": n}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("volume", volume);
                if (volumeCallback != null) {
                    volumeCallback.progress(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.respond(null);
                }

            }
        }

        @Override
        public void onBeginOfSpeech() {
            // Clearing at the start of each utterance keeps text from an earlier session out of
            // the result.
            resultBuffer.setLength(0);
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(final RecognizerResult result, boolean isLast) {
            if (null != result) {
                String oneResult;
                // engineType is null unless assigned, so equalsIgnoreCase is false and the local
                // parser runs.
                if ("cloud".equalsIgnoreCase(engineType)) {
                    oneResult = SpeechResultParser.parseCloudResult(result.getResultString());
                } else {
                    oneResult = SpeechResultParser.parseLocalResult(result.getResultString());
                }
                // Partial segments build up until isLast. For example, "你" and then "好" with
                // isLast produce {"result":"你好"}.
                resultBuffer.append(oneResult);
                if (!isLast) {
                    return;
                }
                // An empty combined text answers with null instead of an empty result.
                if (!StringUtils.isEmpty(resultBuffer.toString())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", resultBuffer.toString());
                        if (resultCallback != null) {
                            resultCallback.respond(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (resultCallback != null) {
                            resultCallback.respond(null);
                        }

                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.respond(null);
                    }

                }
            } else {
                if (resultCallback != null) {
                    resultCallback.respond(null);
                }

            }
        }

        @Override
        public void onError(SpeechError e) {
            // Errors answer the pending start request with null.
            if (resultCallback != null) {
                resultCallback.respond(null);

            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Shared by the listener above, and filled across onResult calls.
     */
    private StringBuilder resultBuffer = new StringBuilder();

    /**
     * 开始识别
     */
    private void startRecognition() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        recognizer = SpeechRecognizer.createRecognizer(mActivity, null);
        // Each start creates a new recognizer and replaces the earlier reference.
        if (recognizer == null) {
            TipUtil.showTip(mActivity, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            return;
        }
        // 设置参数
        recognizer.setParameter("domain", "iat");
        // 设置识别语言：中文
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin ");
        recognizer.setParameter("asr_ptt", "0");

        // Parameters must be set before startListening. Results arrive through recognizerListener.
        recognizer.startListening(recognizerListener);
    }

    /**
     * Returns the shared instance when one exists, so the activity passed here is used only when
     * the instance is first built.
     */
    public static ActivityOperation create(Activity activity, String type) {
        if (instance == null) {
            instance = new VoiceRecognizer(activity);
        }
        instance.type = type;
        return instance;
    }
}
