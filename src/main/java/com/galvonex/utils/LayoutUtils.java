package com.galvonex.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small layout helpers.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** Sets a view's margins in dp: vertical above and below, horizontal left and right. */
    public static void applyMargins(Context context, View view, int verticalDp, int horizontalDp) {
        if (context == null || view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalDp, context.getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalDp, context.getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(h, v, h, v);
        view.setLayoutParams(lp);
    }
}
