package com.melvenix.android.util;

import android.util.Base64;

/**
 * Base64 text of binary data (images the pages send as data: addresses).
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** The bytes of the Base64 text, or null when it is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
