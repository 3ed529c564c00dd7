package com.melvenix.android.ui.baseview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The scrolling tab strip of a navigation bar: the arrow beside it shows while tabs lie beyond its
 * right edge.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View navBar;
    private View rightArrow;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar that holds the strip and the arrow that tells of more tabs to the right. */
    public void setSomeParam(View navBar, View rightArrow, Activity activity) {
        this.navBar = navBar;
        this.rightArrow = rightArrow;
        updateArrow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateArrow();
    }

    private void updateArrow() {
        if (rightArrow == null || navBar == null) {
            return;
        }
        View content = getChildAt(0);
        boolean more = content != null && content.getWidth() > getScrollX() + getWidth();
        rightArrow.setVisibility(more ? View.VISIBLE : View.GONE);
    }
}
