package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

/**
 * Puts an activity's window in full screen: the status and navigation bars are hidden until the
 * user swipes them back in.
 */
public class FullScreenHelper {

    private final Activity activity;

    public FullScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enterFullScreen() {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
