package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The view behind the top of the conversation list, revealed when the list is pulled down
 * (see YZJListView).
 */
public class YZJRelativeLayout extends RelativeLayout {
    public YZJRelativeLayout(Context context) {
        super(context);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
