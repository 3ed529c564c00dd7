package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.utils.StorageUtil;

import java.io.File;

/** Folders the screens write pictures into (each ends with a separator), and a file check. */
public final class PathConfig {

    /** Pictures made to be shared or handed to a web page by name. */
    public static final String IMAGE_CACHE_PATH = ImageUitls.PathConfig.IMAGE_CACHE_DIR;
    /** The app's own picture folder. */
    public static final String IMAGE_DIR = StorageUtil.getImageDir();

    private PathConfig() {
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
