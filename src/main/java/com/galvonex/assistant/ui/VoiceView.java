package com.galvonex.assistant.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ripple around the assistant's open button: open() shows it, percent() sets how far the ring
 * reaches out (the voice level, 0..1), close() hides it again.
 */
public class VoiceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private float percent;

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x333A7BD5);
    }

    public void open() {
        opened = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void close() {
        opened = false;
        percent = 0f;
        setVisibility(INVISIBLE);
        invalidate();
    }

    public void percent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!opened) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float min = Math.min(cx, cy) / 2f;
        float radius = min + (Math.min(cx, cy) - min) * percent;
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
