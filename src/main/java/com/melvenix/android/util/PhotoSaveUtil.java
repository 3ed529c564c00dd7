package com.melvenix.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures into the phone's gallery (the Pictures folder, seen by the media store).
 */
public final class PhotoSaveUtil {

    private PhotoSaveUtil() {
    }

    /** Saves the bitmap as fileName (PNG when the name says so, else JPEG); the picture's address, or null. */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        boolean png = fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".png");
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return null;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null || !bitmap.compress(format, 95, out)) {
                        resolver.delete(uri, null, null);
                        return null;
                    }
                }
                return uri;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 95, out)) {
                    return null;
                }
            }
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return uri != null ? uri : Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
