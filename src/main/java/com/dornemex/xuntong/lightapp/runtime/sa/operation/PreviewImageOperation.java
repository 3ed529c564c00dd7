package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import ru.truba.touchgallery.bean.Picture;

/**
 * 预览图片 ("previewImage"): {urls: [...], current} shows the pictures (web addresses or localIds)
 * in the picture viewer, opened at current (or the first).
 */
public class PreviewImageOperation extends ActivityOperation {

    public PreviewImageOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        JSONArray urls = params == null ? null : params.optJSONArray("urls");
        if (urls == null || urls.length() == 0) {
            callback.setSuccess(false);
            callback.setError("no urls");
            return;
        }
        String current = params.optString("current");
        ArrayList<Picture> pictures = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.getString(i);
            if (url.equals(current)) {
                position = i;
            }
            Picture picture = new Picture();
            // A localId is a file of the app's storage.
            picture.original_pic = url.startsWith("/") ? Uri.fromFile(new File(url)).toString() : url;
            picture.contentType = "image/jpg";
            pictures.add(picture);
        }
        Intent intent = new Intent(mActivity, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", position);
        intent.putExtra("pictures", pictures);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", pictures.size() > 1);
        mActivity.startActivity(intent);
        callback.setSuccess(true);
    }
}
