/*
 * A scroll view that calls its listener once each time scrolling reaches the bottom, and again
 * only after the view has first moved back up.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public ScrollBottomListener scrollListener = null;

    /**
     * true while the view sits at the bottom after the listener has fired.
     */
    private boolean status = false;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            int scrollY = getScrollY();
            int height = getHeight();
            int scrollViewMeasuredHeight = computeVerticalScrollRange();
            // Example: scrollY 600 plus height 400 meets a range of 1000 and fires. Further events
            // at the bottom are ignored until scrollY drops below 600.
            if (scrollY + height >= scrollViewMeasuredHeight) {
                if (status) {
                    return;
                }
                scrollListener.onScrollToBottom(this);
                status = true;
            } else {
                status = false;
            }
        }
    }

    public void setMyScrollListener(ScrollBottomListener scrollListener) {
        this.scrollListener = scrollListener;

    }

    public interface ScrollBottomListener {
        void onScrollToBottom(View view);
    }

}
