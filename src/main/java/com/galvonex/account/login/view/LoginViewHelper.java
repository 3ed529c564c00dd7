package com.galvonex.account.login.view;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Entrance and keyboard animations shared by the login screens: parts slide up and fade in one
 * after another; while the keyboard is up the form is shifted up and the title bar buttons fade.
 */
public class LoginViewHelper {
    private static final long DURATION = 300;
    private static final long STAGGER = 60;

    private static volatile LoginViewHelper instance;

    public static LoginViewHelper getInstance() {
        if (instance == null) {
            synchronized (LoginViewHelper.class) {
                if (instance == null) {
                    instance = new LoginViewHelper();
                }
            }
        }
        return instance;
    }

    private LoginViewHelper() {
    }

    /** Slides each view up a little and fades it in, each one a step after the one before. */
    public void applyAnimations(View... views) {
        if (views == null) {
            return;
        }
        int index = 0;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            float rise = view.getResources().getDisplayMetrics().density * 24;
            ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(DURATION);
            ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", rise, 0f).setDuration(DURATION);
            fade.setStartDelay(index * STAGGER);
            slide.setStartDelay(index * STAGGER);
            fade.start();
            slide.start();
            index++;
        }
    }

    /** The background circles grow in from nothing, one after another. */
    public void startCircleAnimation(View... circles) {
        if (circles == null) {
            return;
        }
        int index = 0;
        for (View circle : circles) {
            if (circle == null) {
                continue;
            }
            ObjectAnimator x = ObjectAnimator.ofFloat(circle, "scaleX", 0f, 1f).setDuration(DURATION * 2);
            ObjectAnimator y = ObjectAnimator.ofFloat(circle, "scaleY", 0f, 1f).setDuration(DURATION * 2);
            x.setStartDelay(index * STAGGER);
            y.setStartDelay(index * STAGGER);
            x.start();
            y.start();
            index++;
        }
    }

    /** The form's parts (title, account row, password row, layout, button) come in in order. */
    public void initLoginLayout(View title, View accountRow, View passwordRow, View showLayout, View button) {
        applyAnimations(title, accountRow, passwordRow, showLayout, button);
    }

    /** Keyboard shown: the form moves up by a quarter of its height, the bar buttons fade out. */
    public void shiftUp(View form, View leftButton, View rightButton) {
        ObjectAnimator.ofFloat(form, "translationY", form.getTranslationY(), -form.getHeight() / 4f)
                .setDuration(DURATION).start();
        fadeTo(leftButton, 0f);
        fadeTo(rightButton, 0f);
    }

    /** Keyboard hidden: everything back where it was. */
    public void shiftBack(View form, View leftButton, View rightButton) {
        ObjectAnimator.ofFloat(form, "translationY", form.getTranslationY(), 0f).setDuration(DURATION).start();
        fadeTo(leftButton, 1f);
        fadeTo(rightButton, 1f);
    }

    private void fadeTo(View view, float alpha) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha).setDuration(DURATION).start();
        }
    }
}
