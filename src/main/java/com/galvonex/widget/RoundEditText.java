/*
 * An EditText whose rounded background is drawn by a RoundViewDelegate, which is built from the
 * view's XML attributes. After every layout it either sets the corner radius to half the current
 * height or reapplies the delegate's background selector. When the delegate asks for equal width
 * and height, measuring forces a square sized to the larger existing side.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.flyco.roundview.RoundViewDelegate;

/**
 * 功能：圆角控件 EditText
 */
public class RoundEditText extends EditText {
    private RoundViewDelegate delegate;

    public RoundEditText(Context context) {
        this(context, null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            // Integer division: a height of 41 gives a radius of 20.
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.setBgSelector();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate.isWidthHeightEqual()) {
            // On the first measure the view has no size yet, so the incoming specs are used; later
            // passes square it, so a 120x80 view becomes exactly 120x120.
            if (getWidth() > 0 && getHeight() > 0) {
                int max = Math.max(getWidth(), getHeight());
                int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
                super.onMeasure(measureSpec, measureSpec);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
