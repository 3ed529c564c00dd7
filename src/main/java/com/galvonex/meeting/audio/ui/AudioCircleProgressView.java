/*
 * Draws one anti-aliased ring arc centered in the view, sized from avatar dimension resources.
 * setProgressState converts start and end percentages to degrees and requests a redraw. onDraw
 * then interpolates between them by the state's fraction and strokes the arc clockwise from the
 * bottom of the circle. Nothing is drawn until a state is set.
 */
package com.galvonex.meeting.audio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvonex.meeting.audio.R;

/**
 * 环形进度条
 */
public class AudioCircleProgressView extends View {

    public AudioCircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public AudioCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //进度条的半径
    private int radius;
    private int ringWidth;//进度条的宽度
    private int centerX, centerY;
    private int mProgressColor;
    private RectF progressRect;
    private ProgressState progressState;
    private Paint mPaint;

    private void init(Context context) {
        mPaint = new Paint();
        progressRect = new RectF();
        mProgressColor = context.getResources().getColor(R.color.voice_color_normal);
        ringWidth = (int) context.getResources().getDimension(R.dimen.agroa_avatar_ring_width);
        // The stroke is centered on the radius, so half the avatar size plus the full ring width
        // keeps the whole ring outside an avatar of that size.
        radius = (int) context.getResources().getDimension(R.dimen.agroa_mid_avatar_size) / 2 + ringWidth;
    }

    /**
     * 初始位置从90°开始
     */
    private final int startOffset = 90;
    private int startAngle;
    private int endAngle;
    private int sweepAngle;

    public void setProgressState(ProgressState progressState) {
        this.progressState = progressState;
        // Progress is a percentage of a full turn at 3.6 degrees each, so 25 becomes 90 and 100
        // becomes 360. The cast drops fractional degrees.
        startAngle = (int) (this.progressState.startProgress * 3.6);
        endAngle = (int) (this.progressState.endProgress * 3.6);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        if (progressState != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ringWidth);
            drawProgress(canvas);
        }
    }

    /**
     * 绘制圆弧
     *
     * @param canvas 画布
     */
    private void drawProgress(Canvas canvas) {
        mPaint.setColor(mProgressColor);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        //根据进度画圆弧
        sweepAngle = startAngle + (int) ((endAngle - startAngle) * progressState.fraction);
        canvas.drawArc(progressRect, startOffset, sweepAngle, false, mPaint);
    }

    public void setRadius(int intValue) {
        // The argument is the inner radius and ringWidth is added as in init. Nothing is
        // invalidated here, so the change appears on the next draw.
        radius = ringWidth + intValue;
    }

    public static class ProgressState {
        int startProgress;
        int endProgress;
        float fraction;

        public ProgressState(int startProgress, int endProgress, float fraction) {
            this.startProgress = startProgress;
            this.endProgress = endProgress;
            this.fraction = fraction;
        }
    }

}
