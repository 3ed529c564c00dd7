package com.galvonex.common.util;

import android.content.Context;

import com.galvonex.utils.StorageUtil;

import java.io.File;

/**
 * Folders of the app's files.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** Where pictures that the user saves go: the app's Pictures folder, made when missing. */
    public static File getImageSaveDir(Context context) {
        return new File(StorageUtil.getPictureDir());
    }
}
