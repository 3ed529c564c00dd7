package com.melvenix.android.ui;

import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Screens are held upright unless a page asked for its own orientation
 * (a light app's setOrientation, or the manifest).
 */
public class MelveNixFragmentActivity extends AppCompatActivity {

    private boolean orientationRequested;

    public void setOrientationRequested(boolean requested) {
        orientationRequested = requested;
    }

    /** The enter and exit animations of the screen change just started or finished. */
    public void applyTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!orientationRequested && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
