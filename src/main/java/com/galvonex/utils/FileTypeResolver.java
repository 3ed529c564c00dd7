package com.galvonex.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The kind of a file, from its name's extension (any case).
 */
public final class FileTypeResolver {

    private FileTypeResolver() {
    }

    public static YZJFileType getFileType(String path) {
        if (path == null) {
            return YZJFileType.OTHER;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return YZJFileType.OTHER;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            return YZJFileType.OTHER;
        }
        if (mime.startsWith("image/")) {
            return YZJFileType.IMAGE;
        }
        if (mime.startsWith("video/")) {
            return YZJFileType.VIDEO;
        }
        return YZJFileType.OTHER;
    }
}
