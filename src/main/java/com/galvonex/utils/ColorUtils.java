package com.galvonex.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours given as text by the server or a page.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** "#RRGGBB" or "#AARRGGBB" (the "#" may be left out); defaultColor when empty or unreadable. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String text = color.trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
