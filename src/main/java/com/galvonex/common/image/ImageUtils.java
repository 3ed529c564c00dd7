package com.galvonex.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures from raw image bytes.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The picture the bytes hold, or null when they hold none. */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
