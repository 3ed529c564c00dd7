package com.galvonex.filemanager.core;

import android.text.TextUtils;

import com.galvonex.utils.StorageUtil;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Where the file manager keeps a downloaded file: the folder of its key (the file's md5, else its
 * id) under the files folder, under the name it is downloaded with.
 */
public class FileManagerHelper {

    private static final Set<String> PREVIEW_EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "csv",
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));

    static String keyOf(KdFileInfo info) {
        if (!TextUtils.isEmpty(info.getMd5())) {
            return info.getMd5();
        }
        return TextUtils.isEmpty(info.getFileId()) ? "unknown" : info.getFileId();
    }

    /** The absolute path the file has, or will have, on this phone. */
    public static String getLocalFilePath(KdFileInfo info) {
        String name = info.getDownloadFileNameCompat();
        if (TextUtils.isEmpty(name)) {
            name = keyOf(info);
        }
        return new File(StorageUtil.getFileDirPath(keyOf(info)), name).getAbsolutePath();
    }

    /** Documents and pictures can be previewed; other files are only downloaded and opened. */
    public static boolean canPreview(KdFileInfo info) {
        if (info == null || TextUtils.isEmpty(info.getFileExt())) {
            return false;
        }
        return PREVIEW_EXTENSIONS.contains(info.getFileExt().toLowerCase(Locale.ROOT));
    }

    /** Deletes the folder of the files with this md5. */
    public static void clearFileCache(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        delete(new File(StorageUtil.getFileDirPath(md5)));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
