/*
 * Changes the pull-to-refresh header's behaviour on devices whose API level is below the library's
 * own minimum. On those devices, the action bar background, height and title style are read from
 * Sherlock theme attributes, and the header is shown, hidden and minimized with fade animations.
 * On newer devices each override simply calls the superclass. onViewCreated must run first,
 * because it loads the fades used by showHeaderView and hideHeaderView. AnimationCallback
 * completes a hide once the fade-out ends.
 */
package com.melvenix.android.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvenix.lib.R;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;

public class AbsDefaultHeaderTransformer extends DefaultHeaderTransformer {
	
    /**
     * Both are loaded in onViewCreated. If either is null, the header changes visibility in that
     * direction without animating.
     */
    private Animation mHeaderInAnimation, mHeaderOutAnimation;
    
    @Override
    public void onViewCreated(Activity activity, View headerView) {
        super.onViewCreated(activity, headerView);

        // Load the animations used on older platforms
        mHeaderInAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.fade_in);
        mHeaderOutAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.fade_out);

        // Only the fade-out gets the listener, because hiding must wait for the animation to end
        // before setting GONE. Showing needs no follow-up step.
        if (mHeaderOutAnimation != null || mHeaderInAnimation != null) {
            AnimationCallback callback = new AnimationCallback();

            if (mHeaderOutAnimation != null) {
                mHeaderOutAnimation.setAnimationListener(callback);
            }
        }
    }

    @Override
    protected Drawable getActionBarBackground(Context context) {
        // The check uses super.getMinimumApiLevel(), which is the library's value, not the 7
        // returned by this class's own override.
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarBackground(context);
        } else {// Platforms below the library's minimum level
            final TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context,
                    R.attr.actionBarStyle, com.galdarix.melvenix.client.R.styleable.SherlockActionBar);
            try {
                // Reads the drawable at index 2 of the SherlockActionBar styleable. The finally
                // block recycles the TypedArray even if the read throws.
                return abStyle.getDrawable(2);
            } finally {
                abStyle.recycle();
            }
        }
    }

    @Override
    protected int getActionBarSize(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarSize(context);
        } else { // Platforms below the library's minimum level
            TypedArray values = context.obtainStyledAttributes(com.galdarix.melvenix.client.R.styleable.SherlockTheme);
            try {
                // Returns 0 pixels when the theme does not define the attribute at index 7.
                return values.getDimensionPixelSize(7, 0);
            } finally {
                values.recycle();
            }
        }
    }

    @Override
    protected int getActionBarTitleStyle(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarTitleStyle(context);
        } else { // Platforms below the library's minimum level
            final TypedArray abStyle = obtainStyledAttrsFromThemeAttr(context,
                    R.attr.actionBarStyle, com.galdarix.melvenix.client.R.styleable.SherlockActionBar);
            try {
                // Returns 0 when no resource is set at index 0 of the styleable.
                return abStyle.getResourceId(0, 0);
            } finally {
                abStyle.recycle();
            }
        }
    }
    
    @Override
    public boolean showHeaderView() {
        boolean changeVis = false;

        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            changeVis = super.showHeaderView();
        } else {
            final View view = getHeaderView();

            if (view != null) {
                // If there is no header view, changeVis stays false, so the block below never
                // touches the null view.
                changeVis = view.getVisibility() != View.VISIBLE;
            }

            if (changeVis) {
                if (mHeaderInAnimation != null) {
                    // The fade-in starts before the view is made visible. The method returns true
                    // only when visibility actually changed.
                    view.startAnimation(mHeaderInAnimation);
                }

                view.setVisibility(View.VISIBLE);
            }
        }

        return changeVis;
    }
    
    @Override
    public boolean hideHeaderView() {
        boolean changeVis = false;

        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            changeVis = super.hideHeaderView();
        } else {
            final View view = getHeaderView();

            if (view != null) {
                changeVis = view.getVisibility() != View.GONE;
            }

            if (changeVis) {
                if (mHeaderOutAnimation != null) {
                    // With a fade-out, setting GONE and calling onReset are deferred to
                    // AnimationCallback.onAnimationEnd. Without one, both happen immediately here.
                    view.startAnimation(mHeaderOutAnimation);
                } else {
                    view.setVisibility(View.GONE);
                    onReset();
                }
            }
        }

        return changeVis;
    }
    
    @Override
    public void onRefreshMinimized() {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            super.onRefreshMinimized();
        } else {

            // A fresh fade_out animation is loaded on every call. INVISIBLE keeps the content's
            // layout space, unlike the GONE used when hiding.
            View containerView = getHeaderView().findViewById(R.id.ptr_content);
            if (containerView != null) {
                containerView.startAnimation(AnimationUtils.loadAnimation(containerView.getContext(),
                        R.anim.fade_out));
                containerView.setVisibility(View.INVISIBLE);
            }
        }
    }    

    @Override
    protected int getMinimumApiLevel() {
        // Code that calls getMinimumApiLevel() on this object gets 7. The checks in this class
        // bypass this override by calling super.
        return 7;
    }
    
    /**
     * An inner class, so it can read mHeaderOutAnimation and call getHeaderView and onReset on the
     * enclosing transformer.
     */
    class AnimationCallback implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

            // Compares by identity, so only the stored fade-out instance completes a hide. onReset
            // still runs when there is no header view.
            if (animation == mHeaderOutAnimation) {
                // Once the header out animation has finished, set the header to
                // GONE
                View view = getHeaderView();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                onReset();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Do nothing..
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Do nothing..
        }

    }

}
