package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.webkit.URLUtil;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * JS 'downloadImage': downloads the picture at "url" into the app's own storage; answers its local
 * id (the file's path), which the page passes on to uploadImage, previewImage ...
 */
public class DownloadImageOperation extends ActivityOperation {

    public DownloadImageOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String url = params == null ? null : params.optString("url", null);
        if (url == null || url.isEmpty()) {
            callback.onFail("no url");
            return;
        }
        File dir = new File(mActivity.getFilesDir(), "lightapp_images");
        File target = new File(dir, System.currentTimeMillis() + "_" + URLUtil.guessFileName(url, null, "image/jpeg"));
        callback.setAsync(true);
        NetworkClient.getInstance().enqueue(new NormalDownloadRequest(url, new Response.ResponseCallback<File>() {
            @Override
            protected void onSuccess(File file) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("localId", file.getAbsolutePath());
                    data.put("size", file.length());
                    callback.onSuccess(data);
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
