package com.melvenix.android.ui;

import android.view.MotionEvent;

/**
 * A screen that the user can leave by swiping right from its left edge. Screens that must not be
 * left that way turn it off with {@link #setSwipeBackEnable(boolean)}.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    /** Width of the left edge that starts a swipe, in dp. */
    private static final int EDGE_DP = 20;

    private boolean swipeBackEnable = true;
    private boolean tracking;
    private float downX;
    private float downY;

    /** Redraws the screen after its data changed; screens redraw their own views on top. */
    public void refreshView() {
        getWindow().getDecorView().invalidate();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        tracking = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    tracking = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        tracking = false;
                        float dx = ev.getX() - downX;
                        float dy = Math.abs(ev.getY() - downY);
                        // A mostly horizontal swipe over a third of the screen leaves the screen.
                        if (dx > getWindow().getDecorView().getWidth() / 3f && dx > 2 * dy) {
                            onBackPressed();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
