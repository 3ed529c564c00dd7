package com.galvonex.common.util;

import android.content.res.Resources;

/**
 * Converts dp and sp to pixels with the screen's density (rounded).
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}
