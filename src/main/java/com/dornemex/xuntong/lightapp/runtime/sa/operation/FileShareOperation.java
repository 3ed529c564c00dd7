package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * 分享文件: {filePath, fileName} a local file handed to the system share sheet.
 */
public class FileShareOperation extends ActivityOperation {

    public FileShareOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String path = params == null ? null : params.optString("filePath");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        String name = params.optString("fileName", new File(path).getName());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(ShowFileOperation.mimeType(path));
        send.putExtra(Intent.EXTRA_STREAM, ShowFileOperation.contentUri(mActivity, new File(path)));
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(Intent.createChooser(send, name));
        callback.setSuccess(true);
    }
}
