package com.galvonex.face.util;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.request.DAttendJsonRequest;
import com.galvonex.face.result.FaceResult;
import com.galvonex.MixedConfig;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** Uploads a face photo (attendance files) and then calls an attendance face path with its file id. */
public final class FaceUpload {

    public interface Callback {
        /** The path's data for the uploaded photo. */
        void onResult(String fileId, JSONObject data);

        void onError(String fileId, int code, String error);
    }

    private FaceUpload() {
    }

    public static void uploadAndCall(String path, final String facePath, final Callback callback) {
        String host = MixCloudManager.getInstance().getDownloadHost(MixedConfig.isMixed(), "attendance");
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                if (files == null || files.isEmpty()) {
                    callback.onError(null, FaceResult.CODE_NETWORK, "no file");
                    return;
                }
                call(files.get(0).getFileId(), facePath, callback);
            }

            @Override
            protected void onError(NetworkException e) {
                callback.onError(null, FaceResult.CODE_NETWORK, e.getErrorMessage());
            }
        }, host);
        upload.setFilePaths(Collections.singletonList(path));
        upload.setBizType("attendance");
        NetworkClient.getInstance().enqueue(upload);
    }

    private static void call(final String fileId, String facePath, final Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("fileId", fileId);
            body.put("personId", Me.get().id);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetworkClient.getInstance().enqueue(new DAttendJsonRequest(facePath, body, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (result.optBoolean("success")) {
                    JSONObject data = result.optJSONObject("data");
                    callback.onResult(fileId, data == null ? new JSONObject() : data);
                } else {
                    callback.onError(fileId, result.optInt("errorCode"), result.optString("error"));
                }
            }

            @Override
            protected void onError(NetworkException e) {
                callback.onError(fileId, FaceResult.CODE_NETWORK, e.getErrorMessage());
            }
        }));
    }
}
