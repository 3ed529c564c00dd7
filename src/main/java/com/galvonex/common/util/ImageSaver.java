package com.galvonex.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes pictures to files. */
public final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * Writes the bitmap to path (its folders are made) at full quality; recycle frees the bitmap
     * afterwards. True when the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        boolean written;
        try (OutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            written = false;
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return written;
    }
}
