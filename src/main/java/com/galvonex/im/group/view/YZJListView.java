package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The conversation list. With a YZJRelativeLayout bound, pulling down at the top moves that view
 * into sight (half the finger's way, until its top reaches 0); letting go past half keeps it
 * open, otherwise it closes again.
 */
public class YZJListView extends ListView {
    private YZJRelativeLayout header;
    private int hiddenMargin;
    private float lastY = -1;

    public YZJListView(Context context) {
        super(context);
    }

    public YZJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZJListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setYZJRelativeLayout(YZJRelativeLayout layout) {
        this.header = layout;
        if (layout != null && layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            hiddenMargin = ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).topMargin;
        }
    }

    /**
     * Moves the header back out of sight.
     */
    public void closeHeader() {
        setHeaderMargin(hiddenMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || !(header.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int margin = currentMargin();
                if (getFirstVisiblePosition() == 0 && (dy > 0 || margin > hiddenMargin)) {
                    setHeaderMargin(Math.max(hiddenMargin, Math.min(0, margin + (int) (dy / 2))));
                    if (margin > hiddenMargin) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                int current = currentMargin();
                if (current > hiddenMargin) {
                    setHeaderMargin(current - hiddenMargin > -hiddenMargin / 2 ? 0 : hiddenMargin);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int currentMargin() {
        return ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderMargin(int margin) {
        if (header == null || !(header.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        params.topMargin = margin;
        header.setLayoutParams(params);
    }
}
