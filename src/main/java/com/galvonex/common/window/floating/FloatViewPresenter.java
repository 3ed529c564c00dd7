package com.galvonex.common.window.floating;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Makes a FloatView draggable: a drag moves it (reported to the MoveListener), a tap is a click;
 * at the end of a drag the view snaps to the nearer side edge.
 */
public class FloatViewPresenter {

    public interface ClickListener {
        void onClick();
    }

    public interface MoveListener {
        void onPositionChanged(int x, int y);

        void onMoveStart();

        void onClose();

        void onMoveEnd();
    }

    private final FloatView floatView;
    private ClickListener clickListener;
    private MoveListener moveListener;

    @SuppressLint("ClickableViewAccessibility")
    public FloatViewPresenter(FloatView floatView) {
        this.floatView = floatView;
    }

    /** Starts taking the view's touches: drags move it, a tap clicks. */
    @SuppressLint("ClickableViewAccessibility")
    public void attach() {
        final int touchSlop = ViewConfiguration.get(floatView.getView().getContext()).getScaledTouchSlop();
        floatView.getView().setOnTouchListener(new View.OnTouchListener() {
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
                        startX = FloatViewPresenter.this.floatView.getX();
                        startY = FloatViewPresenter.this.floatView.getY();
                        moving = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!moving && Math.hypot(dx, dy) > touchSlop) {
                            moving = true;
                            if (moveListener != null) {
                                moveListener.onMoveStart();
                            }
                        }
                        if (moving) {
                            moveTo(startX + Math.round(dx), startY + Math.round(dy));
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (moving) {
                            int x = FloatViewPresenter.this.floatView.getX();
                            moveTo(x + getViewWidth() / 2 < getScreenWidth() / 2 ? 0 : getScreenWidth() - getViewWidth(),
                                    FloatViewPresenter.this.floatView.getY());
                            if (moveListener != null) {
                                moveListener.onMoveEnd();
                            }
                        } else if (clickListener != null) {
                            clickListener.onClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void moveTo(int x, int y) {
        int maxX = Math.max(0, getScreenWidth() - getViewWidth());
        int maxY = Math.max(0, getScreenHeight() - floatView.getView().getHeight());
        x = Math.max(0, Math.min(x, maxX));
        y = Math.max(0, Math.min(y, maxY));
        floatView.setPosition(x, y);
        if (moveListener != null) {
            moveListener.onPositionChanged(x, y);
        }
    }

    public FloatViewPresenter setClickListener(ClickListener listener) {
        clickListener = listener;
        return this;
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The view's width (measured if not laid out yet). */
    public int getViewWidth() {
        View view = floatView.getView();
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    /** Closes the window and forgets the listeners. */
    public void release() {
        if (moveListener != null) {
            moveListener.onClose();
        }
        floatView.destroy();
        clickListener = null;
        moveListener = null;
    }
}
