package com.galvonex.filemanager.opener;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.galvonex.context.AppContextHolder;
import com.galvonex.utils.FileTypeResolver;
import com.galvonex.utils.YZJFileType;

import java.io.File;

/**
 * What follows a file being saved to the phone: a picture or video is handed to the media
 * scanner, so the phone's gallery shows it.
 */
public class FileOpener {

    /**
     * @param ext    the file's extension (without the dot)
     * @param source where the file came from; only recorded in the storage data
     */
    public static void onFileSaved(String path, String ext, String source) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        YZJFileType type = FileTypeResolver.getFileType(path);
        if (type == YZJFileType.IMAGE || type == YZJFileType.VIDEO) {
            MediaScannerConnection.scanFile(AppContextHolder.getApplication(), new String[]{path}, null, null);
        }
    }
}
