package com.melvenix.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * Base of the app's screens. Screens are held upright unless a page asked for its own orientation
 * (a light app's setOrientation, or the manifest).
 */
public class MelveNixFragmentActivity extends AppCompatActivity {

    private boolean orientationRequested;

    /** The screen's title bar (the view titlebar of its layout), once one of the init calls found it. */
    protected TitleBar titleBar;
    /** The same bar, under the name that older screens use. */
    protected TitleBar mTitleBar;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** Screens call one of these three after setContentView; each finds the bar and sets it up. */
    protected void initActionBar(Activity activity) {
        bindTitleBar(activity);
    }

    protected void initTitleBar(Activity activity) {
        bindTitleBar(activity);
    }

    protected void setupTitleBar(Activity activity) {
        bindTitleBar(activity);
    }

    private void bindTitleBar(Activity activity) {
        titleBar = activity.findViewById(R.id.titlebar);
        mTitleBar = titleBar;
        initTitleBar();
        setupTitleBar();
        initTopBar();
    }

    /** The bar's left button closes the screen; screens add their title and buttons after super. */
    protected void initTitleBar() {
        titleBar.setTopLeftClickListener(v -> finish());
    }

    protected void setupTitleBar() {
    }

    protected void initTopBar() {
    }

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
