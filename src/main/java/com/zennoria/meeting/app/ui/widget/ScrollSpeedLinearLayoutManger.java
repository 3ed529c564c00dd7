/*
 * A LinearLayoutManager whose smooth scrolls use a scroller with a fixed speed taken from
 * MILLISECONDS_PER_INCH.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Divided by density in the scroller, this gives 1 ms per dp: at density 2.0 each pixel takes
     * 0.5 ms, so scrolling 1000 px takes about 500 ms.
     */
    private float MILLISECONDS_PER_INCH  = 1f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on each call; startSmoothScroll stops any smooth scroll still
        // running before starting this one.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 返回滑过 1 像素需要的毫秒数
                return MILLISECONDS_PER_INCH / displayMetrics.density;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
