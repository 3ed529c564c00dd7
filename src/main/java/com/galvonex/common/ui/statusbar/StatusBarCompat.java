package com.galvonex.common.ui.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar look across platform versions.
 */
public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    /**
     * Light mode draws the status bar icons dark, for a light bar behind them; otherwise they are
     * light. Platforms before M have no such flag and keep their icons.
     */
    public static void setLightMode(Window window, boolean lightMode) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
