// Stand-in for the AndroidPicker library's ConvertUtils (cn.qqtheme.framework, repackaged in the
// app under com.galvonex.ui.view; no registry serves it): byte conversions.
package com.galvonex.ui.view.cn.qqtheme.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ConvertUtils {

    private ConvertUtils() {
    }

    /** The picture that the bytes encode (PNG, JPEG ...), or null for none or bytes no decoder reads. */
    public static Bitmap toBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
