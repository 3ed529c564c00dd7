/*
 * Lets the user swipe a view sideways off-screen, and on release animates it either fully out or
 * back into place. The constructor installs a touch listener and, by default, shifts the view
 * off-screen once it is laid out. hide and show can also be called directly, and they use the same
 * off-screen distance, the view's width. The view is set to INVISIBLE after hiding ends and to
 * VISIBLE as showing begins.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * description：拖动隐藏
 */
public class DragGoneHelper {
    private View view;
    private DragOption option;
    private boolean draggable = true;

    public DragGoneHelper(View view) {
        this(view, new DragOption());
    }

    public DragGoneHelper(View view, DragOption option) {
        this.view = view;
        this.option = option;
        setupDrag();
    }

    private void setupDrag() {
        if (option.initialOffset) {
            // Posted to the view's queue so the width is read later instead of during
            // construction, when it may still be 0; only the translation changes, not the
            // visibility.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setTranslationX(getHiddenTranslationX());
                }
            });
        }
        view.setOnTouchListener(new View.OnTouchListener() {

            private float downWidth;
            private float lastRawX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While dragging is off, the event is not consumed, so the view's normal touch
                // handling goes ahead.
                if (!draggable) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The width is captured at touch-down and later divides the release
                        // distance.
                        downWidth = view.getWidth();
                        lastRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getRawX() - lastRawX;

                        //方向不符合规定时，不移动
                        if ((option.direction == DragOption.Direction.LEFT && deltaX <= 0) || (option.direction == DragOption.Direction.RIGHT && deltaX >= 0)) {
                            // The translation is the raw distance from lastRawX, e.g. with RIGHT a
                            // move of 60 pixels sets a translation of 60.
                            view.setTranslationX(deltaX);
                            break;
                        } else if (!option.allowReverse) {
                            break;
                        }
                        // A move against the allowed direction, when that is permitted, resets
                        // lastRawX to the current finger position, so later moves are measured
                        // from there.
                        lastRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release ratio: with width 200, a translation of 120 gives 0.6, above the
                        // 0.5 default, so the view hides; a translation of 80 gives 0.4, so the
                        // view slides back.
                        if (Math.abs(view.getTranslationX()) / downWidth > option.threshold) {
                            hide();
                        } else {
                            show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private int getHiddenTranslationX() {
        return option.direction == DragOption.Direction.LEFT ? -view.getWidth() : view.getWidth();
    }

    public void hide() {
        view.animate().translationX(getHiddenTranslationX())
                .setListener(hideListener)
                .start();
    }

    public void show() {
        view.animate().translationX(0)
                .setListener(showListener)
                .start();
    }

    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            view.setVisibility(View.INVISIBLE);
        }
    };

    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            view.setVisibility(View.VISIBLE);
        }
    };

    public static class DragOption {
        public enum Direction {
            LEFT, RIGHT
        }

        protected Direction direction = Direction.RIGHT;
        protected float threshold = 0.5f;
        protected boolean allowReverse = true;
        boolean initialOffset = true;
    }
}
