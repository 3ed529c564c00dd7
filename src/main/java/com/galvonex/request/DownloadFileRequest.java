package com.galvonex.request;

import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.config.EnvConfig;
import com.melvenix.android.domain.KdFileInfo;

/**
 * Downloads a file of the file service by its id ("docrest/file/downloadfile/{fileId}", filed
 * under bizType when one is given); the subclass names where it is written.
 */
public abstract class DownloadFileRequest extends AbsDownloadFileRequest {

    protected DownloadFileRequest(String bizType, KdFileInfo downloadFileInfo, Callback callback) {
        super(downloadUrl(bizType, downloadFileInfo), downloadFileInfo, callback);
    }

    private static String downloadUrl(String bizType, KdFileInfo file) {
        String base = EnvConfig.getServerUrl();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Uri.Builder url = Uri.parse(base + "/docrest/file/downloadfile/" + file.getFileId()).buildUpon();
        if (!TextUtils.isEmpty(bizType)) {
            url.appendQueryParameter("bizType", bizType);
        }
        return url.build().toString();
    }
}
