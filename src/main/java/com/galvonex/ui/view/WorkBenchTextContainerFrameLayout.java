package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The native text layer over the workbench's web page: every touch on it goes to the listener
 * (which hands it on to the page), together with the gesture it makes: a press starts, a drag
 * moves by some pixels, the press ends.
 */
public class WorkBenchTextContainerFrameLayout extends FrameLayout {

    /** Told the touches on the layer; each method is optional (the two names of each step are both told). */
    public interface TextContainerListener {
        default void onTouchEvent(MotionEvent ev) {
        }

        default void onPressStart() {
        }

        default void onScrollStart() {
        }

        default void onDrag(float offset) {
        }

        default void onScroll(float y) {
        }

        default void onPressEnd() {
        }

        default void onScrollEnd() {
        }
    }

    private final int touchSlop;
    private TextContainerListener listener;
    private float downY;
    private boolean dragging;

    public WorkBenchTextContainerFrameLayout(Context context) {
        this(context, null);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(TextContainerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.dispatchTouchEvent(ev);
        }
        listener.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                listener.onPressStart();
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = ev.getY() - downY;
                if (!dragging && Math.abs(offset) > touchSlop) {
                    dragging = true;
                    listener.onScrollStart();
                }
                if (dragging) {
                    listener.onDrag(offset);
                    listener.onScroll(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onPressEnd();
                if (dragging) {
                    listener.onScrollEnd();
                }
                dragging = false;
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
