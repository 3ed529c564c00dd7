package com.galvonex.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders in the app's private storage.
 */
public final class AppFileUtils {

    private AppFileUtils() {
    }

    /** The app's private folder of that name, made when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }
}
