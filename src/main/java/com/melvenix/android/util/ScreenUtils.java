package com.melvenix.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.melvenix.android.config.MelvenixApplication;

/** Screen size and unit conversions (dp, sp, px). */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : MelvenixApplication.getContext()).getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return px2dip(context, px);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics dm = metrics(null);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return metrics(null);
    }
}
