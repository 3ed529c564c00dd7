package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 选择文件 ("selectFile"): the user picks one of the files in "my files"; answers {files:
 * [{fileId, fileName, fileExt, fileSize}]}.
 */
public class SelectFileOperation extends ResultOperation {

    public SelectFileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        startForResult(new Intent(mActivity, MyFileActivity.class).putExtra("selectFileMode", true));
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SELECT_FILE;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResult(Intent data) throws Exception {
        List<KdFileInfo> picked = data == null ? null : (List<KdFileInfo>) data.getSerializableExtra(MyFileActivity.RESULT_FILES);
        if (picked == null || picked.isEmpty()) {
            callback.onFail("no file");
            return;
        }
        JSONArray files = new JSONArray();
        for (KdFileInfo file : picked) {
            files.put(new JSONObject().put("fileId", file.getFileId()).put("fileName", file.getFileName())
                    .put("fileExt", file.getFileExt()).put("fileSize", file.getFileLength()));
        }
        callback.onSuccess(new JSONObject().put("files", files));
    }
}
