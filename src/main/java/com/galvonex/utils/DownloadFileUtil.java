package com.galvonex.utils;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.melvenix.android.domain.KdFileInfo;

/**
 * What a download from a web page is: its file name and extension, from the server's
 * Content-Disposition, the address and the MIME type.
 */
public final class DownloadFileUtil {

    private DownloadFileUtil() {
    }

    public static void fillFileInfo(String mimeType, String url, String contentDisposition, KdFileInfo fileInfo) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        String ext = null;
        int dot = name.lastIndexOf('.');
        if (dot > 0 && dot < name.length() - 1) {
            ext = name.substring(dot + 1);
        } else if (mimeType != null) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        fileInfo.setFileName(name);
        fileInfo.setFileExt(ext);
    }
}
