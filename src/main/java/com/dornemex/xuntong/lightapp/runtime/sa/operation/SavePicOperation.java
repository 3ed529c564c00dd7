package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.URLUtil;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;
import com.melvenix.android.util.Base64Util;
import com.melvenix.android.util.PhotoSaveUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * JS 'savePic': saves a picture into the gallery: "url" is a data: address (Base64) or a web
 * address, which is downloaded first. Answers the saved picture's address.
 */
public class SavePicOperation extends ActivityOperation {

    public SavePicOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String url = params == null ? null : params.optString("url", null);
        if (url == null || url.isEmpty()) {
            callback.onFail("no picture");
            return;
        }
        if (url.startsWith("data:")) {
            int comma = url.indexOf("base64,");
            byte[] bytes = comma < 0 ? null : Base64Util.decode(url.substring(comma + "base64,".length()));
            save(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length),
                    System.currentTimeMillis() + ".png", callback);
            return;
        }
        final String name = URLUtil.guessFileName(url, null, "image/jpeg");
        final File temp = new File(mActivity.getCacheDir(), "savepic_" + System.currentTimeMillis());
        callback.setAsync(true);
        NetworkClient.getInstance().enqueue(new NormalDownloadRequest(url, new Response.ResponseCallback<File>() {
            @Override
            protected void onSuccess(File file) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                file.delete();
                save(bitmap, name.contains(".") ? name : name + ".jpg", callback);
            }

            @Override
            protected void onError(NetworkException e) {
                temp.delete();
                callback.onFail(e.getMessage());
            }
        }, temp.getAbsolutePath()));
    }

    private void save(Bitmap bitmap, String name, BridgeCallback callback) {
        if (bitmap == null) {
            callback.onFail("not a picture");
            return;
        }
        Uri saved = PhotoSaveUtil.saveBitmapToGallery(mActivity, bitmap, name);
        if (saved == null) {
            callback.onFail("cannot save the picture");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("uri", saved.toString());
            callback.onSuccess(data);
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
    }
}
