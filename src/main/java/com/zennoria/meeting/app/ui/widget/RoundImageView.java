/*
 * A press-alpha image view whose rounded corners and background are handled by a RoundViewDelegate
 * built from the XML attributes. After each layout, it either sets the corner radius to half the
 * height or applies the delegate's background selector. When the delegate asks for equal width and
 * height, a later measure pass forces a square based on the larger of the last laid-out sides.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.flyco.roundview.RoundViewDelegate;
import com.galvonex.common.ui.widget.PressAlphaImageView;

public class RoundImageView extends PressAlphaImageView {

    private RoundViewDelegate delegate;

    public RoundImageView(Context context) {
        super(context);
        initDelegate(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context, attrs);
    }

    private void initDelegate(Context context, AttributeSet attrs) {
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    /**
     * Gives callers the delegate so they can change its rounding settings after construction.
     */
    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //圆角半径取高度的一半
        if (delegate.isRadiusHalfHeight()) {
            // Integer division rounds down: a height of 48 gives a radius of 24, and 49 also gives
            // 24.
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            //否则设置背景选择器
            delegate.setBgSelector();
        }
    }

    /**
     * getWidth and getHeight hold the previous layout's size, so the first pass (both 0) measures
     * normally, and only later passes are squared.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽高相等时按较大的一边测量为正方形
        if (!delegate.isWidthHeightEqual() || getWidth() <= 0 || getHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // A previous size of 80x60 gives 80, so both specs become EXACTLY 80 and the view measures
        // 80x80.
        int newSize = Math.max(getWidth(), getHeight());
        int newMeasureSpec = View.MeasureSpec.makeMeasureSpec(newSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }
}
