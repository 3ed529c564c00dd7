package com.melvenix.android.integration;

import android.content.Context;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageLoaderUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Finds the file of a picture address on this device without fetching it: the path itself when it
 * names a local file, else the copy that the gallery's loader keeps in its disk cache.
 */
public final class FileFetcher {

    private FileFetcher() {
    }

    /** The local file of the url, or null while it was never downloaded. */
    public static File fetchFile(Context context, String url) {
        File local = ImageLoader.getCachedFile(url);
        if (local != null) {
            return local;
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        File cached = DiskCacheUtils.findInCache(url, ImageLoaderUtils.getImageLoader().getDiskCache());
        return cached != null && cached.isFile() ? cached : null;
    }
}
