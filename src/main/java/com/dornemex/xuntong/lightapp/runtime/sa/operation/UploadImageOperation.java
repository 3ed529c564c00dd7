package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 上传图片 ("uploadImage"): {localId} (from chooseImage, selectPhoto, downloadImage ...) goes to
 * the file service; answers {serverId}.
 */
public class UploadImageOperation extends UploadLocalFileOperation {

    public UploadImageOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected String bizType() {
        return "lightapp_image";
    }
}
