package com.galvonex.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps as bytes for sharing: thumbnails small enough for share SDKs (at most 32 KB, JPEG at
 * falling quality), PNG/JPEG bytes and Base64 text.
 */
public final class BitmapThumbUtil {

    /** The size limit of a share thumbnail. */
    public static final int MAX_THUMB_BYTES = 32 * 1024;

    private BitmapThumbUtil() {
    }

    /** JPEG bytes of the bitmap, lowering the quality (and then the size) until within 32 KB. */
    public static byte[] toThumbBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= 10; quality -= 20) {
                byte[] bytes = encode(current, Bitmap.CompressFormat.JPEG, quality);
                if (bytes.length <= MAX_THUMB_BYTES) {
                    return bytes;
                }
            }
            if (current.getWidth() <= 8 || current.getHeight() <= 8) {
                return encode(current, Bitmap.CompressFormat.JPEG, 10);
            }
            current = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
        }
    }

    public static byte[] toThumbData(Bitmap bitmap) {
        return toThumbBytes(bitmap);
    }

    /** JPEG bytes at quality 100. */
    public static byte[] compress(Bitmap bitmap) {
        return encode(bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    public static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        return Base64.encodeToString(encode(bitmap, format, 100), Base64.NO_WRAP);
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
