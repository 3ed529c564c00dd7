package com.galvonex.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own storage.
 */
public final class AppFileUtils {

    private AppFileUtils() {
    }

    /** The folder of that name in the app's files folder, made when it is missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
