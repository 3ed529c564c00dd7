package com.galvonex.ui.titlebar;

import android.app.Activity;
import android.view.View;

import com.galvonex.common.util.ViewHeightUtils;

/**
 * Small title bar chores.
 */
public final class TitleBarUtils {

    private TitleBarUtils() {
    }

    /** Marks the title bar button that anchors an open menu (selected while the menu shows). */
    public static void setMenuAnchorActive(View anchor, boolean active) {
        if (anchor != null) {
            anchor.setSelected(active);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        return ViewHeightUtils.getStatusBarHeight(activity);
    }
}
