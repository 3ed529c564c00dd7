package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * 打开文件: {filePath} a local file, opened in the app the system picks for its type.
 */
public class ShowFileOperation extends ActivityOperation {

    public ShowFileOperation(Activity activity, Object... params) {
        super(activity, params);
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
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(contentUri(mActivity, new File(path)), mimeType(path));
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, mimeType(path)));
            return;
        }
        callback.setSuccess(true);
    }

    static Uri contentUri(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** The MIME type of the file's extension; any binary type when the extension is unknown. */
    static String mimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
