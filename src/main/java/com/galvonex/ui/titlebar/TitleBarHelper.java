package com.galvonex.ui.titlebar;

import android.view.View;

/**
 * Turns the arrow beside a title: pointing up while its menu is open, down otherwise.
 */
public final class TitleBarHelper {

    private static final long DURATION_MS = 200;

    private TitleBarHelper() {
    }

    public static void setArrowState(View arrow, boolean open) {
        if (arrow != null) {
            arrow.animate().rotation(open ? 180f : 0f).setDuration(DURATION_MS).start();
        }
    }
}
