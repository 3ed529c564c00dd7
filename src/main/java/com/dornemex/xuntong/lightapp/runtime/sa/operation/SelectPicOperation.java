package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.utils.BitmapThumbUtil;
import com.melvenix.android.util.DisplayUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 选择图片 ("selectPic"): the user picks one picture from the album; answers {localId, data (the
 * picture as base64 JPEG), width, height}.
 */
public class SelectPicOperation extends ResultOperation {

    public SelectPicOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        startForResult(DisplayUtils.getPickImageIntent(mActivity));
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SELECT_PIC;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        if (data == null || data.getData() == null) {
            callback.onFail("no picture");
            return;
        }
        File file = copyToLocal(data.getData(), "lightapp_images");
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            callback.onFail("not a picture");
            return;
        }
        callback.onSuccess(new JSONObject().put("localId", file.getAbsolutePath())
                .put("data", BitmapThumbUtil.toBase64(bitmap, Bitmap.CompressFormat.JPEG))
                .put("width", bitmap.getWidth()).put("height", bitmap.getHeight()));
    }
}
