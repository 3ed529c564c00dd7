package com.galvonex.web.download;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.galvonex.downloadsdk.utils.Md5Utils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.NormalDownloadRequest;

import java.io.File;

/**
 * Downloads an app's page zip into the hybrid folder: first under a temporary name, then, when
 * its MD5 is the one the server gave, under its own name.
 */
public class ZipDownloader {

    public interface Callback {
        void onCancel();

        void onFail(String message);

        void onSuccess(String path);
    }

    /** The zip's own name: any change of environment, app, version, channel or MD5 gives another. */
    public static String buildZipFileName(String env, String appId, Integer version, Integer channel, String md5) {
        return env + "_" + appId + "_" + version + "_" + channel + "_" + md5 + ".zip";
    }

    /**
     * size is the length the server gave (0 when unknown); a file of another length or digest is
     * dropped and the download fails.
     */
    public void download(String url, final String zipName, final long size, final String md5, final Callback callback) {
        if (url == null || url.isEmpty()) {
            callback.onFail("no download url");
            return;
        }
        final String dir = HybridFileUtils.getCacheDirPath();
        final File temp = new File(dir, "temp_" + System.currentTimeMillis() + "_" + zipName);
        NetworkClient.getInstance().enqueue(new NormalDownloadRequest(url, new Response.ResponseCallback<File>() {
            @Override
            protected void onError(NetworkException e) {
                temp.delete();
                callback.onFail(e.getMessage());
            }

            @Override
            protected void onSuccess(File file) {
                if ((size > 0 && file.length() != size) || !Md5Utils.isMd5Equal(Md5Utils.getMD5(file), md5)) {
                    file.delete();
                    callback.onFail("md5 mismatch: " + zipName);
                    return;
                }
                File target = new File(dir, zipName);
                target.delete();
                if (!file.renameTo(target)) {
                    file.delete();
                    callback.onFail("cannot keep " + zipName);
                    return;
                }
                callback.onSuccess(target.getAbsolutePath());
            }
        }, temp.getAbsolutePath()));
    }
}
