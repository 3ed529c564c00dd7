package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.config.EnvConfig;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Uploads the file a page names by {localId} to the file service; answers {serverId} (the stored
 * file's id, which downloadVoice / the server take) and {fileName}.
 */
public abstract class UploadLocalFileOperation extends ActivityOperation {

    public UploadLocalFileOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /** The business type the file is filed under. */
    protected abstract String bizType();

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String localId = params == null ? null : params.optString("localId");
        File file = TextUtils.isEmpty(localId) ? null : FileOpenUtils.getLocalFile(getAppId(), localId);
        if (file == null || !file.isFile()) {
            callback.onFail("no such local file");
            return;
        }
        callback.setAsync(true);
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                if (files == null || files.isEmpty()) {
                    callback.onFail("nothing stored");
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject().put("serverId", files.get(0).getFileId())
                            .put("fileName", files.get(0).getFileName()));
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            protected void onError(NetworkException e) {
                callback.onFail(e.getMessage());
            }
        }, EnvConfig.getServerUrl());
        upload.setFilePaths(Collections.singletonList(file.getAbsolutePath()));
        upload.setBizType(bizType());
        NetworkClient.getInstance().enqueue(upload);
    }
}
