package com.melvenix.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils2;

import java.io.File;

/** Wipes what the app keeps on disk for the signed-in user: the data folder and the app's cache. */
public final class DataCleaner {

    private DataCleaner() {
    }

    /** Empties the given data folder (the folder stays) and the app's cache folder. */
    public static void clear(Context context, String dataPath) {
        if (!TextUtils.isEmpty(dataPath)) {
            FileUtils2.deleteFiles(new File(dataPath));
        }
        if (context != null) {
            FileUtils2.deleteFiles(context.getCacheDir());
        }
    }
}
