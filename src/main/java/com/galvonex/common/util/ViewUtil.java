package com.galvonex.common.util;

import android.view.View;

/**
 * View lookups without casts.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
