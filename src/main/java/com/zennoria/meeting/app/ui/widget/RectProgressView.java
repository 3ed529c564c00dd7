/*
 * A view that fills its height from the bottom up with the progress colour and fills the part
 * above with the normal colour, like a vertical level bar. onSizeChanged fixes the widths and
 * outer edges of both rectangles, and onDraw moves only the boundary they share, computed from
 * progress and maxProgress. A ProgressAnimator reads and writes progress through a ProgressTarget,
 * so setProgressSmooth can animate it; hide cancels it, and detaching from the window is forwarded
 * to it. When enabled by an attribute, both paints turn transparent while the view is pressed.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zennoria.meeting.app.R2;

public class RectProgressView extends View {
    private static final String TAG = "RectProgressView";
    private ProgressAnimator progressController;

    private Paint normalPaint = new Paint();
    private Rect normalRect = new Rect();
    private Paint progressPaint = new Paint();
    private Rect progressRect = new Rect();

    private int maxProgress = 100;
    private int progress = 0;
    private int normalColor;
    private int progressColor;
    private boolean transparentWhenPressed;

    public RectProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // The target routes the animator's writes through setProgress, so each animated step also
        // invalidates the view.
        progressController = new ProgressAnimator(this, "Progress", new ProgressAnimator.ProgressTarget() {
            @Override
            public int getProgress() {
                return progress;
            }

            @Override
            public void setProgress(int progress) {
                RectProgressView.this.setProgress(progress);
            }
        });
        // Without attrs, maxProgress stays 100 and progress 0, and both paints keep Paint's
        // default colour and style.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.RectProgressView);
            maxProgress = typedArray.getInteger(R2.styleable.RectProgressView_rpv_maxProgress, 100);
            progress = typedArray.getInteger(R2.styleable.RectProgressView_rpv_progress, 0);
            // The defaults are opaque white for the unfilled part and opaque blue for the
            // progress.
            normalColor = typedArray.getColor(R2.styleable.RectProgressView_rpv_normalColor, 0xffffffff);
            progressColor = typedArray.getColor(R2.styleable.RectProgressView_rpv_progressColor, 0xff0000ff);
            transparentWhenPressed = typedArray.getBoolean(R2.styleable.RectProgressView_rpv_transparentWhenPressed,false);

            progressPaint.setColor(progressColor);
            progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            normalPaint.setColor(normalColor);
            normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            typedArray.recycle();
        }

    }

    public void hide() {
        // Cancelling first stops a running animation from writing progress to the hidden view;
        // INVISIBLE keeps the view's layout space.
        progressController.cancel();
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressController.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer maths: with height 200, progress 30 and maxProgress 100, py = 200 - 6000 / 100 =
        // 140, so normal covers 0..140 and progress 140..200. A maxProgress of 0 throws
        // ArithmeticException.
        int py = getMeasuredHeight() - (getMeasuredHeight() * progress / maxProgress);

        normalRect.bottom = py;
        canvas.drawRect(normalRect, normalPaint);

        progressRect.top = py;
        canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rectangles get their size only here, so until the first size change both are empty
        // and nothing visible is drawn.
        super.onSizeChanged(w, h, oldw, oldh);
        normalRect.top = 0;
        normalRect.left = 0;
        normalRect.right = w;

        progressRect.left = 0;
        progressRect.right = w;
        progressRect.bottom = h;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // With the flag off, pressing changes nothing in this view's drawing.
        if(transparentWhenPressed) {
            if(pressed) {
                normalPaint.setColor(Color.TRANSPARENT);
                progressPaint.setColor(Color.TRANSPARENT);
            }else{
                // The stored colours are what restore the paints after a press; these fields are
                // set only from attributes.
                normalPaint.setColor(normalColor);
                progressPaint.setColor(progressColor);

            }
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // The value is not clamped, so anything above maxProgress or below 0 pushes the boundary
        // past the view's edges.
        this.progress = progress;
        invalidate();
    }

    public void setProgressSmooth(int progress, boolean animate) {
        progressController.setProgressSmooth(progress, animate);
    }
}
