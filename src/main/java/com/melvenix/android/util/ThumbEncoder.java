package com.melvenix.android.util;

import android.util.Base64;

/** A share's thumbnail bytes as text (Base64, no line breaks), as the forward screen reads them. */
public final class ThumbEncoder {

    private ThumbEncoder() {
    }

    public static String encode(byte[] thumb) {
        return thumb == null ? null : Base64.encodeToString(thumb, Base64.NO_WRAP);
    }
}
