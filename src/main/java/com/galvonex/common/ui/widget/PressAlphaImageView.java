package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that turns half transparent while pressed (and when disabled).
 */
public class PressAlphaImageView extends AppCompatImageView {

    /** Whether pressing dims the view; off, only the disabled state dims it. */
    private boolean pressAlpha = true;

    public PressAlphaImageView(Context context) {
        super(context);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha((pressAlpha && isPressed()) || !isEnabled() ? 0.5f : 1f);
    }

    public void setPressAlpha(boolean pressAlpha) {
        this.pressAlpha = pressAlpha;
        refreshDrawableState();
    }
}
