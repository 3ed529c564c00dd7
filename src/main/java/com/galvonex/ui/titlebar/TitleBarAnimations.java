package com.galvonex.ui.titlebar;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * The turns of the arrow beside a home tab's title, and the title bar's height.
 */
public final class TitleBarAnimations {

    private static final long DURATION_MS = 200;
    private static final int BAR_HEIGHT_DP = 48;

    private TitleBarAnimations() {
    }

    /** The arrow turns back to point down: the title's menu closes. */
    public static Animation collapse() {
        return rotate(180f, 0f);
    }

    /** The arrow turns to point up: the title's menu opens. */
    public static Animation expand() {
        return rotate(0f, 180f);
    }

    /** The height of a title bar in pixels. */
    public static int getTitleBarHeight(Context context) {
        return Math.round(BAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    private static Animation rotate(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION_MS);
        animation.setFillAfter(true);
        return animation;
    }
}
