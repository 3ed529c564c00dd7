package com.dornemex.xuntong.lightapp.runtime.sa.util;

import android.app.Activity;
import android.view.WindowManager;

/** Window settings of the light-app pages. */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * The system web view does not move its content above the soft keyboard by itself, so the
     * window is resized when the keyboard opens.
     */
    public static void adjustWindow(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
