package com.galvonex.checkin.utils;

import com.melvenix.android.image.ImageCompressor;

import java.util.Collection;

/** Small helpers of the sign-in models. */
public final class CheckinUtils {

    private CheckinUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Drops the compressed copies of a sign photo once it is uploaded. */
    public static void clearPhotoCache(String originalUrl) {
        ImageCompressor.evictCache(originalUrl, null);
    }
}
