package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;

import org.json.JSONObject;

import java.io.File;

/**
 * JS 'selectLocalFile': the user picks a file of the phone (of the MIME "type" asked, any when
 * not given); answers its name, size, type and address, or fails when the user backs out.
 */
public class SelectLocalFileOperation extends ActivityOperation implements ActivityResultListener {

    public SelectLocalFileOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String type = params == null ? null : params.optString("type", null);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(type == null || type.isEmpty() ? "*/*" : type);
        callback.setAsync(true);
        try {
            mActivity.startActivityForResult(pick, RequestCodes.SELECT_LOCAL_FILE);
        } catch (ActivityNotFoundException e) {
            callback.onFail("no app picks files");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.SELECT_LOCAL_FILE) {
            return false;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            callback.onFail("cancelled");
            return true;
        }
        try {
            JSONObject file = new JSONObject();
            file.put("uri", uri.toString());
            file.put("type", mActivity.getContentResolver().getType(uri));
            if ("file".equals(uri.getScheme())) {
                File local = new File(uri.getPath());
                file.put("name", local.getName());
                file.put("size", local.length());
            } else {
                try (Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        file.put("name", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
                        file.put("size", cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
                    }
                }
            }
            callback.onSuccess(file);
        } catch (Exception e) {
            callback.onFail(e.getMessage());
        }
        return true;
    }
}
