package com.galvonex.account.login.view;

import android.view.View;

/**
 * The entrance of the login screens' parts: each view rises and fades in, one after another in
 * the order given.
 */
public final class LoginCircleAnimator {

    private static final LoginCircleAnimator INSTANCE = new LoginCircleAnimator();
    private static final long DURATION_MS = 300;
    private static final long STAGGER_MS = 80;

    public static LoginCircleAnimator getInstance() {
        return INSTANCE;
    }

    private LoginCircleAnimator() {
    }

    public void startAnimation(View... views) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view == null) {
                continue;
            }
            view.animate().cancel();
            view.setAlpha(0f);
            view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
            view.animate().alpha(1f).translationY(0f).setDuration(DURATION_MS).setStartDelay(i * STAGGER_MS).start();
        }
    }
}
