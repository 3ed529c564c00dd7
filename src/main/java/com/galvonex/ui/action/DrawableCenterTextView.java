/*
 * Draws a TextView's compound drawable and text as one block centered in the view. onLayout caches
 * the compound drawables and pushes the gravity toward the edge where the drawable sits. onDraw
 * measures the block and shifts the canvas by half the leftover space. Only the first non-null
 * drawable in the order left, right, top, bottom is handled. With no compound drawable, the view
 * draws as a normal TextView.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用于支持drawable居中与text一起居中
 */
public class DrawableCenterTextView extends AppCompatTextView {
    /**
     * Filled in onLayout and read in onDraw, so drawing relies on a layout pass having happened
     * first.
     */
    private Drawable[] drawables;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bodyHeight;
        float textWidth;
        int drawablePadding = getCompoundDrawablePadding();
        Drawable drawableLeft = drawables[0];
        if (drawableLeft != null) {
            // The drawable padding is counted only when there is text. An empty label leaves just
            // the icon width.
            float textLen = TextUtils.isEmpty(getText()) ? 0 :
                    drawablePadding + getPaint().measureText(getText().toString());
            float bodyLen = drawableLeft.getIntrinsicWidth() + textLen;
            // Gravity START puts the block at the left edge, so it moves right by half the spare
            // width. For example, a 300 wide view with a 20 icon, 8 padding and 100 of text gives
            // a body of 128 and a shift of 86.
            canvas.translate((getWidth() - bodyLen) / 2, 0);
            super.onDraw(canvas);
            return;
        }

        Drawable drawableRight = drawables[2];
        if (drawableRight != null) {
            float textLen = TextUtils.isEmpty(getText()) ? 0 :
                    drawablePadding + getPaint().measureText(getText().toString());
            float bodyLen = drawableRight.getIntrinsicWidth() + textLen;
            // Gravity END puts the block at the right edge, so the shift is negative. With the
            // same numbers it is (128 - 300) / 2 = -86.
            canvas.translate((bodyLen - getWidth()) / 2, 0);
            super.onDraw(canvas);
            return;
        }

        Drawable drawableTop = drawables[1];
        if (drawableTop != null) {
            bodyHeight = 0;
            textWidth = 0;
            if (!TextUtils.isEmpty(getText())) {
                Paint paint = getPaint();
                Paint.FontMetrics fm = paint.getFontMetrics();
                // The line height is taken from the font metrics, descent minus ascent, rounded
                // up. Only one line of text is accounted for.
                textWidth = (float) Math.ceil(fm.descent - fm.ascent);
                bodyHeight = textWidth + drawablePadding;
            }
            bodyHeight += drawableTop.getIntrinsicHeight();
            // Gravity TOP places the block at the top, so it moves down by half the spare height.
            // For example, a height of 100 with a 24 icon, 6 padding and 18 of text gives a body
            // of 48 and a shift of 26.
            canvas.translate(0, (getHeight() - bodyHeight) / 2);
            super.onDraw(canvas);
            return;
        }

        Drawable drawableBottom = drawables[3];
        if (drawableBottom != null) {
            bodyHeight = 0;
            textWidth = 0;
            if (!TextUtils.isEmpty(getText())) {
                Paint paint = getPaint();
                Paint.FontMetrics fm = paint.getFontMetrics();
                textWidth = (float) Math.ceil(fm.descent - fm.ascent);
                bodyHeight = textWidth + drawablePadding;
            }
            bodyHeight += drawableBottom.getIntrinsicHeight();
            // Gravity BOTTOM places the block at the bottom, so the same gap is applied upward as
            // a negative shift.
            canvas.translate(0, (bodyHeight - getHeight()) / 2);
            super.onDraw(canvas);
            return;
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The drawables are read again on every layout, so new compound drawables take effect
        // after the next layout pass.
        drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        if (drawableLeft != null) {
            // A left drawable gives START with CENTER_VERTICAL. This matches the direction onDraw
            // assumes when it shifts right.
            int gravity = Gravity.CENTER_VERTICAL;
            if (drawables[0] != null) {
                gravity |= Gravity.START;
            } else {
                gravity |= Gravity.END;
            }
            setGravity(gravity);
        } else {
            Drawable drawableRight = drawables[2];
            // This branch is reached only when the left drawable is null, so the gravity becomes
            // END with CENTER_VERTICAL.
            if (drawableRight != null){
                int gravity = Gravity.CENTER_VERTICAL;
                if (drawables[0] != null) {
                    gravity |= Gravity.START;
                } else {
                    gravity |= Gravity.END;
                }
                setGravity(gravity);
            } else {
                Drawable drawableTop = drawables[1];
                Drawable drawableBottom = drawables[3];
                if (drawableTop != null || drawableBottom != null) {
                    // If a top drawable exists the gravity is TOP, otherwise BOTTOM. Both are
                    // combined with CENTER_HORIZONTAL.
                    int gravity = Gravity.CENTER_HORIZONTAL;
                    if (drawables[1] != null) {
                        gravity |= Gravity.TOP;
                    } else {
                        gravity |= Gravity.BOTTOM;
                    }
                    setGravity(gravity);
                }
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

}
