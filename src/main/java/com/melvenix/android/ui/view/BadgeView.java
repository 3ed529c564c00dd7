package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A badge over a view: a label laid over it (in a layout, sized to the target with
 * {@link #setTargetSize}) or a small red mark in one of its corners (made for a target view, which
 * it wraps in a frame). It starts hidden.
 */
public class BadgeView extends AppCompatTextView {

    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** A badge for target, placed over it. */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        attach(target);
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        setBackground(bg);
        setVisibility(GONE);
    }

    private void attach(View target) {
        ViewParent parent = target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            group.addView(frame, index, lp);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(badgePosition)));
    }

    private static int gravityOf(int position) {
        switch (position) {
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            case POSITION_CENTER:
                return Gravity.CENTER;
            case POSITION_TOP_RIGHT:
            default:
                return Gravity.TOP | Gravity.END;
        }
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravityOf(position);
            requestLayout();
        }
    }

    /** Shows the label over a target of width x height pixels. */
    public void setTargetSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Shows (or hides) the badge as a red dot of sizeDp, marginDp in from the target's corner.
     */
    public void showDot(boolean show, int sizeDp, int marginDp) {
        if (!show) {
            hide();
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(sizeDp * density);
        int margin = Math.round(marginDp * density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
        setText("");
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = size;
            lp.height = size;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(margin, margin, margin, margin);
            }
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
    }

    /** Shows the badge as a red dot of sizeDp, moved xDp and yDp in from the target's corner. */
    public void setBadgeOffset(int sizeDp, int xDp, int yDp) {
        showDot(true, sizeDp, 0);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            float density = getResources().getDisplayMetrics().density;
            int x = Math.round(xDp * density);
            int y = Math.round(yDp * density);
            ((ViewGroup.MarginLayoutParams) lp).setMargins(x, y, x, y);
            setLayoutParams(lp);
        }
    }

    /** Shows the badge as a small red dot at the target's corner. */
    public void show() {
        showDot(true, 8, 0);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
