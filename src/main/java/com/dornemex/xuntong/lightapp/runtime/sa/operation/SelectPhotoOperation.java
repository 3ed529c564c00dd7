package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.util.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片 ("selectPhoto"): {count} the user picks up to count photos from the album (one when
 * count is 1 or missing); answers {localIds: [...]} (copies in the app's storage, which
 * uploadImage, previewImage and getLocalImgData take).
 */
public class SelectPhotoOperation extends ResultOperation {

    private int count = 1;

    public SelectPhotoOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        count = Math.max(1, params == null ? 1 : params.optInt("count", 1));
        Intent intent = DisplayUtils.getPickImageIntent(mActivity);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        startForResult(intent);
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SELECT_PHOTO;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            callback.onFail("no photo");
            return;
        }
        JSONArray localIds = new JSONArray();
        for (Uri uri : uris.subList(0, Math.min(count, uris.size()))) {
            localIds.put(copyToLocal(uri, "lightapp_images").getAbsolutePath());
        }
        callback.onSuccess(new JSONObject().put("localIds", localIds));
    }
}
