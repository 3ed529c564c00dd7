package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Status bar look of a screen: colour, drawing under it (translucent), dark or light icons; and,
 * for screens that draw under it, the height content must leave free at the top (status bar or
 * display cutout), reported to a TopPaddingListener whenever the window insets change.
 */
public class StatusBarHelper {

    /** Hears the free height at the top; override either name. */
    public abstract static class TopPaddingListener {
        public void onTopPaddingChanged(int paddingTop) {
            onTopPadding(paddingTop);
        }

        public void onTopPadding(int paddingTop) {
        }
    }

    private Activity activity;
    private int style;
    private int statusBarColor;
    private boolean translucent;
    private boolean darkIcons;

    public StatusBarHelper() {
    }

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Style code of the bar (0 default, 1 light page); a light page gets dark icons. */
    public StatusBarHelper setStyle(int style) {
        this.style = style;
        return this;
    }

    public StatusBarHelper setStatusBarMode(int mode) {
        return setStyle(mode);
    }

    public StatusBarHelper setStatusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    public StatusBarHelper setTranslucentStatusBar(boolean translucent) {
        this.translucent = translucent;
        return this;
    }

    public StatusBarHelper setDarkStatusBarIcons(boolean dark) {
        this.darkIcons = dark;
        return this;
    }

    /** Applies the settings to the screen's window. */
    public void apply(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons || style == 1) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The screen draws under a transparent status bar. */
    public void setup() {
        setStatusBarColor(0);
        setTranslucentStatusBar(true);
        apply(activity);
    }

    /** Reports the free top height now (once known) and on every change of the insets. */
    public void setTopPaddingListener(final TopPaddingListener listener) {
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout()).top;
            listener.onTopPaddingChanged(top);
            return insets;
        });
        ViewCompat.requestApplyInsets(content);
    }
}
