package com.galvonex.common.util;

import android.content.Context;

import com.galvonex.context.AppContextHolder;

/**
 * The app's own title (its label), as the system shows it under the launcher icon.
 */
public final class TitleUtils {

    private TitleUtils() {
    }

    public static String getTitle() {
        Context context = AppContextHolder.getApplication();
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
