package com.galvonex.common.ui.statusbar;

import android.content.Context;

import com.galvonex.common.util.ViewHeightUtils;

/**
 * Status bar facts.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return ViewHeightUtils.getStatusBarHeight(context);
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
