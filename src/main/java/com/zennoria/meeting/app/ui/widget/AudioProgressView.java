/*
 * Circular progress view whose changes can be applied directly or animated through a
 * ProgressAnimator that reads and writes progress via this view's own getter and setter.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.logging.Logger;

public class AudioProgressView extends CircleProgressView {

    private static final String TAG = AudioProgressView.class.getSimpleName();

    public AudioProgressView(Context context) {
        super(context);
        init();
    }

    public AudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Created in init, which every constructor calls, so it is set before any other method runs.
     */
    private ProgressAnimator progressAnimator;

    private void init() {
        progressAnimator = new ProgressAnimator(this, "Progress" ,new ProgressAnimator.ProgressTarget() {
            @Override
            public int getProgress() {
                return AudioProgressView.this.getProgress();
            }

            @Override
            public void setProgress(int progress) {
                AudioProgressView.this.setProgress(progress);
            }
        });
    }

    public void hide() {
        // Stops any running animation before hiding the view.
        progressAnimator.cancel();
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow: ");
        // Forwards detachment so the animator can react to the view leaving its window.
        progressAnimator.onDetachedFromWindow();
    }

    @Keep
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setProgressSmooth(int progress, boolean smooth){
        progressAnimator.setProgressSmooth(progress,smooth);
    }
}
