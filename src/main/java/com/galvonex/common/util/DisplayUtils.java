package com.galvonex.common.util;

import android.content.res.Resources;

/**
 * Screen size.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
