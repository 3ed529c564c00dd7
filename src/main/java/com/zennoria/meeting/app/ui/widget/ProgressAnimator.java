/*
 * Animates an int property, named by the caller, on a target object, so a progress bar can rise to
 * a value and then fall back to zero. setProgressSmooth is the entry point. It reads the current
 * value from the ProgressTarget host, then either plays a rise-then-fall animation or sets the
 * value at once and lets it decay. Each start first cancels the running animation, so only one
 * plays at a time. cancel and onDetachedFromWindow stop it from outside.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Log;

import com.galvonex.logging.Logger;

public class ProgressAnimator {

    private static final String TAG = "c";

    public interface ProgressTarget {
        void setProgress(int progress);

        int getProgress();
    }

    /**
     * Chooses which animator backs every start, cancel and isRunning check; both paths give the
     * same 200 ms rise followed by an 800 ms fall to zero.
     */
    private boolean useObjectAnimator = true;

    private AnimatorSet animatorSet;
    private ObjectAnimator objectAnimator;

    private Object target;
    private String propertyName;
    private ProgressTarget progressHost;

    /**
     * The object animator is bound to the target once here; later calls only replace its values
     * and duration.
     */
    public ProgressAnimator(Object target, String name, ProgressTarget progressHost) {
        animatorSet = new AnimatorSet();
        objectAnimator = new ObjectAnimator();
        this.target = target;
        propertyName = name;
        this.progressHost = progressHost;

        objectAnimator.setTarget(target);
    }

    private void cancelRunningAnimation() {
        if (useObjectAnimator) {
            if (objectAnimator.isRunning())
                objectAnimator.cancel();
        } else {
            if (animatorSet.isRunning())
                animatorSet.cancel();
        }
    }

    private boolean isAnimating() {
        if (useObjectAnimator) {
            return objectAnimator.isRunning();
        } else {
            return animatorSet.isRunning();
        }
    }

    //先加长进度条再回退到0
    private void animateProgress(int beginProgress, int upProgress) {

        Logger.d(TAG, "animProgress: " + beginProgress + " | " + upProgress);

        cancelRunningAnimation();

        // Keyframes at fractions 0, 0.2 and 1 of 1000 ms give a 200 ms climb and an 800 ms drop.
        // For example, begin 30 and up 70 goes 30 to 70 by 200 ms, then down to 0 at 1000 ms.
        if (useObjectAnimator) {

            Keyframe beginKeyframe = Keyframe.ofInt(0, beginProgress);
            Keyframe upKeyframe = Keyframe.ofInt(0.2f, upProgress);
            Keyframe downKeyframe = Keyframe.ofInt(1f, 0);

            PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(
                    propertyName, beginKeyframe, upKeyframe, downKeyframe);

            objectAnimator.setValues(valuesHolder);
            objectAnimator.setDuration(1000);
            objectAnimator.start();
        } else {
            animatorSet.playSequentially(ObjectAnimator.ofInt(target, propertyName, beginProgress, upProgress).setDuration(200),
                    ObjectAnimator.ofInt(target, propertyName, upProgress, 0).setDuration(800));
            animatorSet.start();
        }

    }

    private void animateDownProgress(final int beginProgress) {

        Log.d(TAG, "downProgress: " + beginProgress);

        cancelRunningAnimation();

        // The host value jumps to the new progress at once; the animation then only handles the
        // decay from there.
        progressHost.setProgress(beginProgress);

        // Nothing to animate when starting at zero, and any previous animation is already
        // cancelled above.
        if (beginProgress == 0)
            return;

        if (useObjectAnimator) {
            objectAnimator.setValues(PropertyValuesHolder.ofInt(propertyName, beginProgress, 0));
            objectAnimator.setDuration(800);
            objectAnimator.start();
        } else {
            animatorSet.playSequentially(ObjectAnimator.ofInt(target, propertyName, beginProgress, 0).setDuration(800));
            animatorSet.start();
        }
    }

    public void onDetachedFromWindow() {
        Logger.d(TAG, "detachedFromWindow: ");
        cancel();
    }

    public void cancel() {
        cancelRunningAnimation();
    }

    public void setProgressSmooth(int progress, boolean smooth) {

        Logger.d(TAG, "setProgressSmooth: " + progress + " | " + smooth);

        // An equal value is ignored, so repeated calls with the same level do not restart the
        // animation.
        if (progressHost.getProgress() == progress)
            return;

        if (smooth) {
            int curProgress = progressHost.getProgress();

            // A lower value that arrives while an animation runs is dropped, letting the current
            // decay finish. A higher value, or any value when idle, restarts the climb from the
            // current level.
            if (progress > curProgress || !isAnimating()) {
                animateProgress(curProgress, progress);
            }

        } else {
            animateDownProgress(progress);
        }
    }
}
