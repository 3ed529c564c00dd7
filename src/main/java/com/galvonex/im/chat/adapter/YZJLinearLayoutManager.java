/*
 * Linear layout manager for the chat list in which smoothScrollToPosition and
 * scrollToPositionWithCallback both build a fresh CusLinearSmoothScroller for each call and start
 * it, the former with no callback.
 */
package com.galvonex.im.chat.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager
 * <p/>
 * 在onLayoutChildren中捕获IndexOutOfBoundsException，避免崩溃；
 * 并支持平滑滚动结束后的回调。
 */

public class YZJLinearLayoutManager extends LinearLayoutManager {

    public YZJLinearLayoutManager(Context context) {
        super(context);
    }

    public YZJLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException from the base layout is printed and dropped, so this
            // layout pass ends early instead of propagating the error.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollToPositionWithCallback(recyclerView, position, null);
    }

    public void scrollToPositionWithCallback(RecyclerView recyclerView, int position, Runnable onSmoothScrollerStopped) {
        // The null callback passed from smoothScrollToPosition is allowed, because onStop checks
        // for it.
        CusLinearSmoothScroller linearSmoothScroller = new CusLinearSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        linearSmoothScroller.setOnStopCallback(onSmoothScrollerStopped);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public static class CusLinearSmoothScroller extends LinearSmoothScroller {
        private Runnable onStopCallback;

        public CusLinearSmoothScroller(Context context) {
            super(context);
        }

        public void setOnStopCallback(Runnable callback) {
            onStopCallback = callback;
        }


        @Override
        protected void onStop() {
            // The callback runs only after the base stop handling has finished.
            super.onStop();
            if (onStopCallback != null) {
                onStopCallback.run();
            }
        }
    }
}
