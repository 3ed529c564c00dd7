package com.galvonex.utils.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.config.EnvConfig;

/**
 * Addresses of files kept on the server: {server}/docrest/file/downloadfile/{fileId}, with the
 * business key of the file (bizkey) and, for pictures, the size wanted (w260 or w280 thumbnail,
 * or original).
 */
public final class YzjRemoteUrlAssembler {

    public enum DownloadType {
        W260("w260"),
        W280("w280"),
        ORIGINAL("original");

        final String flag;

        DownloadType(String flag) {
            this.flag = flag;
        }
    }

    private YzjRemoteUrlAssembler() {
    }

    public static String buildDownloadUrl(String fileId, DownloadType type, String bizKey) {
        if (TextUtils.isEmpty(fileId)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(EnvConfig.getServerUrl() + "/docrest/file/downloadfile/" + Uri.encode(fileId)).buildUpon();
        if (!TextUtils.isEmpty(bizKey)) {
            builder.appendQueryParameter("bizkey", bizKey);
        }
        if (type != null) {
            builder.appendQueryParameter(type.flag, "true");
        }
        return builder.build().toString();
    }

    public static String assembleUrl(String fileId, DownloadType type, String bizKey) {
        return buildDownloadUrl(fileId, type, bizKey);
    }

    public static String assembleDownloadUrl(String fileId, DownloadType type, String bizKey) {
        return buildDownloadUrl(fileId, type, bizKey);
    }

    public static String buildUrl(String fileId, DownloadType type, String bizKey) {
        return buildDownloadUrl(fileId, type, bizKey);
    }
}
