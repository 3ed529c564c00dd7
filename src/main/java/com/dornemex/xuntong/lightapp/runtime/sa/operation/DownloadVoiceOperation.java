package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * 下载语音 ("downloadVoice"): {serverId} (what uploadVoice answered) is fetched from the file
 * service into the app's storage; answers {localId}, which playVoice plays.
 */
public class DownloadVoiceOperation extends ActivityOperation {

    public DownloadVoiceOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String serverId = params == null ? null : params.optString("serverId");
        if (TextUtils.isEmpty(serverId)) {
            callback.onFail("no serverId");
            return;
        }
        String base = EnvConfig.getServerUrl();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        File target = new File(new File(mActivity.getFilesDir(), "lightapp_voice"), serverId + ".amr");
        callback.setAsync(true);
        NetworkClient.getInstance().enqueue(new NormalDownloadRequest(base + "/docrest/file/downloadfile/" + serverId,
                new Response.ResponseCallback<File>() {
                    @Override
                    protected void onSuccess(File file) {
                        try {
                            callback.onSuccess(new JSONObject().put("localId", file.getAbsolutePath()));
                        } catch (Exception e) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        callback.onFail(e.getMessage());
                    }
                }, target.getAbsolutePath()));
    }
}
