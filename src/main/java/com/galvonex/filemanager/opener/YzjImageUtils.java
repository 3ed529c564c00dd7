package com.galvonex.filemanager.opener;

import android.media.MediaScannerConnection;

import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.DeviceUtils;

import java.io.File;

/**
 * Image helpers of the file opener: names new pictures, compresses a picture into a folder and
 * hands a saved file to the media scanner.
 */
public final class YzjImageUtils {

    private YzjImageUtils() {
    }

    /** The name with the JPEG extension, unless it already has one. */
    public static String buildImageName(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? name : name + ".jpg";
    }

    /** Compresses the picture at path into a file of the same name in dir; returns its path. */
    public static String compressImage(String path, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        File target = new File(folder, buildImageName(new File(path).getName()));
        return BitmapUtils.compressImage(path, target.getAbsolutePath());
    }

    /** Asks the media scanner to index the file (mime types and listener may be null). */
    public static void scanMediaFile(String path, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(DeviceUtils.getContext(), new String[]{path}, mimeTypes, listener);
    }
}
