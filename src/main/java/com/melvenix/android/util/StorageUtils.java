package com.melvenix.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The shared storage: whether it can be written, and the app's named folder on it. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Mounted and writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Same as isSdCardAvailable: a card that is there but read-only counts as absent. */
    public static boolean isSdCardExists() {
        return isSdCardAvailable();
    }

    /** The app's folder of that name on the shared storage (inside the app's own files when there is none); made if missing. */
    public static File getLocalFile(Context context, String name) {
        File base = isSdCardAvailable() ? context.getExternalFilesDir(null) : null;
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
