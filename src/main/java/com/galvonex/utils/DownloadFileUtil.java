package com.galvonex.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.melvenix.android.domain.KdFileInfo;

/**
 * Facts about a file that a web page offers for download.
 */
public final class DownloadFileUtil {

    private DownloadFileUtil() {
    }

    /**
     * Names the file as the browser would (from the Content-Disposition header, else from the
     * address and type) and sets its extension.
     */
    public static void fillFileInfo(String mimeType, String url, String contentDisposition, KdFileInfo fileInfo) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        fileInfo.setFileName(name);
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        if (TextUtils.isEmpty(ext)) {
            int dot = name.lastIndexOf('.');
            ext = dot >= 0 ? name.substring(dot + 1) : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        fileInfo.setFileExt(ext == null ? "" : ext.toLowerCase());
    }
}
