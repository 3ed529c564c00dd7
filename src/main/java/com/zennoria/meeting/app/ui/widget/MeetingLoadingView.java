/*
 * A horizontal, centred footer for a pull-up refresh layout that plays a Lottie animation while
 * more content loads. The pull itself only logs. Releasing the pull or startAnim starts the
 * animation when it is idle, and onFinish or reset cancels it when it is running. getView returns
 * this view, so the refresh layout hosts it directly.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.R2;

public class MeetingLoadingView extends LinearLayout implements IBottomView {
    private static final String TAG = "MeetingLoadingView";
    private LottieAnimationView lottieView;

    public MeetingLoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public MeetingLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeetingLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating into this view first is required, because the Lottie view is found among the
        // inflated children.
        inflate(context, R2.layout2.meeting_loading, this);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        lottieView = findViewById(R2.id.meeting_loading_lottie);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // The fraction and heights are ignored, so the animation does not follow the drag
        // distance.
        Logger.d(TAG, "onPullingUp: ");

    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        Logger.d(TAG, "onPullReleasing: ");
        // Guarded by isAnimating, so repeated release or start callbacks do not call playAnimation again
        // while it is already animating.
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onFinish() {
        Logger.d(TAG, "onFinish: ");
        // onFinish and reset behave the same way: cancelAnimation is called only while the view is animating.
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void reset() {
        Logger.d(TAG, "reset: ");
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void startAnim(float x, float y) {
        // The touch coordinates are ignored; this behaves like onPullReleasing.
        Logger.d(TAG, "startAnim: ");
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }
}
