package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/** File name extensions and the MIME types that go with them. */
public final class MimeTypeUtils {

    private MimeTypeUtils() {
    }

    /** The extension of a file name without the dot, as written ("PDF" for "a.b.PDF"), or "" for none. */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        return dot > slash && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }

    /** The MIME type of an extension, or null when the system knows none. */
    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }
}
