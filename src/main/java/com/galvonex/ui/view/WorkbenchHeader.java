package com.galvonex.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The workbench's header that the user can push up by dragging it. While it moves the listener
 * hears the progress (0 = in place, 1 = pushed up by its whole height) and the offset in pixels;
 * on release it settles at the nearer end, and the listener hears where it settled.
 */
public class WorkbenchHeader extends FrameLayout {

    /** Told how far the header is pushed up; each method is optional (both names of each step are told). */
    public interface HeaderScrollListener {
        default void onScrolling(float progress, int offset, int oldState, int distance) {
        }

        default void onHeaderMoving(float overlapY, int flowText, int todayOpht, int plainText) {
        }

        default void onScrollSettled(float progress, int offset, int oldState, int distance) {
        }

        default void onHeaderFinish(float minY, int flowText, int todayOpht, int plainText) {
        }
    }

    private static final int STATE_OPEN = 0;
    private static final int STATE_CLOSED = 1;

    private final int touchSlop;
    private HeaderScrollListener listener;
    private int offset;
    private int state = STATE_OPEN;
    private float downY;
    private int downOffset;
    private boolean dragging;

    public WorkbenchHeader(Context context) {
        this(context, null);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeardListener(HeaderScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            downOffset = offset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(downOffset - (int) (ev.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private float progress() {
        return getHeight() == 0 ? 0 : offset / (float) getHeight();
    }

    private void moveTo(int newOffset) {
        int distance = Math.max(0, Math.min(getHeight(), newOffset)) - offset;
        offset += distance;
        setTranslationY(-offset);
        if (listener != null) {
            listener.onScrolling(progress(), offset, state, distance);
            listener.onHeaderMoving(progress(), offset, state, distance);
        }
    }

    private void settle() {
        final int target = offset > getHeight() / 2 ? getHeight() : 0;
        ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                int oldState = state;
                state = target == 0 ? STATE_OPEN : STATE_CLOSED;
                if (listener != null) {
                    listener.onScrollSettled(progress(), offset, oldState, target - offset);
                    listener.onHeaderFinish(progress(), offset, oldState, target - offset);
                }
            }
        });
        animator.start();
    }
}
