package com.melvenix.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden view downwards, or closes a shown one upwards, by animating its height; the
 * listener hears when it has finished.
 */
public class ExpandAnimation extends Animation {

    /** Told when the view has finished opening or closing. */
    public interface KDAnimationListener {
        void onAnimationEnd();
    }

    private final View view;
    private final boolean opening;
    private final int fullHeight;

    public ExpandAnimation(View view, int duration, final KDAnimationListener listener) {
        this.view = view;
        opening = view.getVisibility() != View.VISIBLE;
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fullHeight = view.getMeasuredHeight();
        setDuration(duration);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ExpandAnimation.this.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ExpandAnimation.this.view.setVisibility(opening ? View.VISIBLE : View.GONE);
                ExpandAnimation.this.view.requestLayout();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (opening) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Whether this animation opens the view (else it closes it). */
    public boolean isOpening() {
        return opening;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float part = opening ? interpolatedTime : 1 - interpolatedTime;
        view.getLayoutParams().height = Math.max(1, (int) (fullHeight * part));
        view.requestLayout();
    }
}
