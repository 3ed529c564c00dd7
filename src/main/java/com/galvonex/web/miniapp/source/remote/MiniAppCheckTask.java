/*
 * Background job that asks the server for a mini app's current package, downloads it if the cache
 * lacks it, and checks its SHA-1 against the server's auth value. run blocks on two network calls
 * in order, check then download, so it runs off the main thread, as RemoteMiniAppSource does
 * through an executor. The task is its own Callback: each of its three methods forwards the result
 * to the wrapped callback by posting to the main handler.
 */
package com.galvonex.web.miniapp.source.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvonex.common.util.ThreadUtils;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MiniAppCheckTask implements MiniAppSource.Callback, Runnable {

    @NonNull
    private MiniAppPackage appInfo;
    @NonNull
    private MiniAppSource.Callback callback;

    public MiniAppCheckTask(@NonNull MiniAppPackage info, @NonNull MiniAppSource.Callback cb) {
        this.appInfo = info;
        this.callback = cb;
    }

    /**
     * Posts instead of calling directly, so the wrapped callback runs from the main handler's
     * queue and not on the thread running run.
     */
    @Override
    public void onSuccess(MiniAppRemoteData data) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void onNoUpdate() {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onNoUpdate();
            }
        });
    }

    @Override
    public void onFail(String msg) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(msg);
            }
        });
    }

    /**
     * Each branch below ends in exactly one call to onSuccess, onNoUpdate or onFail.
     */
    @Override
    public void run() {
        MiniAppCheckRequest checkRequest = new MiniAppCheckRequest();
        checkRequest.setAppId(appInfo.getAppId());
        checkRequest.setPid(appInfo.getPid());
        Response checkResponse = NetworkClient.getInstance().execute(checkRequest);
        if (checkResponse.isSuccess()) {
            // Cast without a check, so the check request must yield a MiniAppRemoteData.
            MiniAppRemoteData remoteData = (MiniAppRemoteData) checkResponse.getResult();
            if (remoteData == null) {
                WebLogger.log("miniapp check result: remoteData is null!");
                onFail("miniapp check result: remoteData is null!");
                return;
            }
            WebLogger.log("miniapp check result: " + remoteData.toString());
            String serverPid = remoteData.getPid();
            String serverAuth = remoteData.getAuth();
            // Joins appId and the server pid with an underscore, e.g. "demo" and "12" give
            // "demo_12"; the same string names the downloaded file.
            String targetCacheKey = appInfo.getAppId() + "_" + serverPid;
            // Only a mismatch goes on to download; otherwise the cached package is kept and
            // onNoUpdate is reported.
            if (appInfo.isSourceMismatch(targetCacheKey)) {
                WebLogger.log("miniapp check result: need download new miniapp package");
            } else {
                onNoUpdate();
                WebLogger.log("miniapp check result: No update required");
                return;
            }
            File dstFile = new File(appInfo.getCacheDir(), targetCacheKey);
            NormalDownloadRequest downloadRequest = new NormalDownloadRequest(remoteData.getUrl(),
                    null, dstFile.getAbsolutePath());
            WebLogger.log("miniapp start download package, and url = " + remoteData.getUrl());
            Response downloadResponse = NetworkClient.getInstance().execute(downloadRequest);
            if (downloadResponse.isSuccess()) {
                WebLogger.log("miniapp onDownLoadFileSuccess pid\uff1a" + serverPid);
                try {
                    long startTime = System.currentTimeMillis();
                    byte[] bytes;
                    // try-with-resources closes the file after hashing, before it may be deleted
                    // below.
                    try (FileInputStream input = new FileInputStream(dstFile)) {
                        bytes = DigestUtils.sha1(input);
                    }
                    // encodeHex yields lowercase hex, 40 characters for SHA-1's 20 bytes;
                    // TextUtils.equals is case-sensitive, so serverAuth must match that form, and
                    // a null serverAuth fails.
                    String sourceHash = new String(Hex.encodeHex(bytes));
                    WebLogger.log("miniapp auth verify ---> sourceHash = " + sourceHash + ",server " +
                            "auth = " + serverAuth + ",cost time " + (System.currentTimeMillis() - startTime) + " ms");
                    if (TextUtils.equals(serverAuth, sourceHash)) {
                        dstFile.setLastModified(System.currentTimeMillis());
                        onSuccess(remoteData);
                    } else {
                        // A file whose hash does not match is deleted so it is not kept under the
                        // cache key.
                        dstFile.delete();
                        WebLogger.log("miniapp auth verify fail");
                        onFail("miniapp auth verify fail");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFail("miniapp auth verify throws IOException!");
                }
                return;
            } else {
                WebLogger.log("miniapp onDownLoadFileFailed\uff1a" + downloadResponse.getError().getErrorMessage());
                onFail("miniapp onDownLoadFileFailed\uff1a" + downloadResponse.getError().getErrorMessage());
                return;
            }
        } else {
            WebLogger.log("miniapp check onFail: " + checkResponse.getError().getErrorMessage());
            onFail("miniapp check onFail: " + checkResponse.getError().getErrorMessage());
        }
    }
}
