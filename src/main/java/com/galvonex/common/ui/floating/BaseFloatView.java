package com.galvonex.common.ui.floating;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galvonex.common.widget.floating.FloatWindowConfig;

/**
 * Takes the touches of a floating window's view once set up: a drag moves the window (kept on the
 * screen), a tap is a click. release() stops it.
 */
public class BaseFloatView {

    public interface OnClickListener {
        void onClick();
    }

    protected final FloatWindowConfig config;
    private OnClickListener clickListener;

    public BaseFloatView(FloatWindowConfig config) {
        this.config = config;
    }

    public BaseFloatView setClickListener(OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setup() {
        View view = config.getView();
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean moving;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = config.getX();
                        startY = config.getY();
                        moving = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!moving && Math.hypot(dx, dy) > touchSlop) {
                            moving = true;
                        }
                        if (moving) {
                            moveTo(startX + Math.round(dx), startY + Math.round(dy));
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (moving) {
                            onMoveEnd(config.getX(), config.getY());
                        } else {
                            onClicked();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /** Moves the window to x, y, kept inside the screen. */
    protected void moveTo(int x, int y) {
        int maxX = Math.max(0, getScreenWidth() - getViewWidth());
        int maxY = Math.max(0, getScreenHeight() - config.getView().getHeight());
        config.setPosition(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    /** A drag ended with the window at x, y. */
    protected void onMoveEnd(int x, int y) {
    }

    protected void onClicked() {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    public int getScreenWidth() {
        return config.getScreenWidth();
    }

    public int getScreenHeight() {
        return config.getScreenHeight();
    }

    /** The view's width (measured if not laid out yet). */
    public int getViewWidth() {
        View view = config.getView();
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    public void release() {
        View view = config.getView();
        if (view != null) {
            view.setOnTouchListener(null);
        }
        clickListener = null;
    }
}
