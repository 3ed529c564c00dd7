/*
 * Grid view that ignores the height its parent offers and measures against a very large AT_MOST
 * limit, so it takes the full height of all its rows.
 */
package com.telnomex.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoHeightGirdView extends GridView {

    public AutoHeightGirdView(Context context) {
        super(context);
    }

    public AutoHeightGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits,
        // which leaves 30 bits for the size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
