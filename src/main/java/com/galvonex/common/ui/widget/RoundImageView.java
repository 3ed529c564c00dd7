package com.galvonex.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.flyco.roundview.RoundViewDelegate;

/**
 * The meeting's round image view (its corners, background and square measure come from
 * com.zennoria.meeting.app.ui.widget.RoundImageView), with its picture clipped to those corners
 * and an enable switch that dims it.
 */
public class RoundImageView extends com.zennoria.meeting.app.ui.widget.RoundImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Enables or disables the view; a disabled one is drawn half transparent. */
    public void setEnableWithAlpha(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RoundViewDelegate delegate = getDelegate();
        float radius = delegate.isRadiusHalfHeight() ? getHeight() / 2f : delegate.getCornerRadius();
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
