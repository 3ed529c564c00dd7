package com.galvonex.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.galvonex.context.AppContextHolder;

/**
 * Heights of the system bars and of the screen, in pixels.
 */
public final class ViewHeightUtils {

    private ViewHeightUtils() {
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimen(Resources.getSystem(), "navigation_bar_height");
    }

    /** Height of the action bar of the app's theme. */
    public static int getActionBarHeight() {
        Context context = AppContextHolder.getAppContext();
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
