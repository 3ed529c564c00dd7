package com.melvenix.android.update;

import android.os.Environment;

/** The older update check's helpers. */
public final class CheckNewVersion {

    private CheckNewVersion() {
    }

    /** True when shared (external) storage is mounted and writable, where updates are downloaded. */
    public static boolean chekSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
