/*
 * Base for share control containers. It keeps the control's visible flag and hands the actual
 * animation to the subclass's animateVisibility. The owner's listener learns the target state when
 * the animation starts, and toggle flips the state.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.ui.MeetingViewModel;

abstract class AnimatedShareController implements ShareControl {

    MeetingViewModel viewModel;
    Fragment fragment;
    View rootView;
    /**
     * This is the target state of the latest animation. Controls start out counted as shown.
     */
    private boolean visible = true;
    private ControlVisibleListener listener;

    protected Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // animateVisible stores the flag before it starts the animation, so the listener
            // receives the target state and not the previous one.
            listener.onControlVisible(visible);
        }
    };
    /**
     * A pixel value read once from resources.
     */
    float animPadding;

    AnimatedShareController(MeetingViewModel viewModel, Fragment fragment, View rootView, ControlVisibleListener listener) {
        this.viewModel = viewModel;
        this.fragment = fragment;
        this.rootView = rootView;
        this.listener = listener;
        animPadding = rootView.getResources().getDimension(R2.Dimen.meeting_share_anim_padding);
    }

    public final void toggle() {
        // Each call animates to the opposite of the last stored state, so two toggles bring the
        // control back to where it started.
        animateVisible(!visible);
    }

    public final <T extends View> T findViewById(@IdRes int id) {
        return this.rootView.findViewById(id);
    }

    protected Context getContext() {
        return this.rootView.getContext();
    }

    protected void setVisibleSilently(boolean visible) {
        // The flag is changed with no animation and no listener call, so the next toggle starts
        // from this state.
        this.visible = visible;
    }

    protected final void animateVisible(boolean visible) {
        this.visible = visible;
        animateVisibility(this.visible, animatorListener);
    }

    public void release() {

    }
    public interface ControlVisibleListener {
        void onControlVisible(boolean visible);
    }
}
