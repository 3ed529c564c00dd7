package com.galvonex.logging;

import android.content.Context;

import java.io.File;

/**
 * Where log files live. Both methods return a directory path ending with a separator; below it
 * there is one folder per process (named after the process), holding that process's day files.
 */
public final class LogPathHelper {

    private LogPathHelper() {
    }

    public static String getInternalLogDir(Context context) {
        return new File(context.getFilesDir(), "xlog").getAbsolutePath() + File.separator;
    }

    /** Falls back to the internal dir when no external files dir is mounted. */
    public static String getExternalLogDir(Context context) {
        File external = context.getExternalFilesDir(null);
        if (external == null) {
            return getInternalLogDir(context);
        }
        return new File(external, "xlog").getAbsolutePath() + File.separator;
    }
}
