package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.widget.ImageView;

import com.melvenix.client.R;

/**
 * Background layer of the guide. It moves a fifth of the page width per page while the pages are
 * dragged (parallax) and, once the last page is selected, plays the closing zoom; the activity's
 * listener ends the guide when that zoom ends uncancelled.
 */
class GuideBackground {
    private final ImageView imageView;
    private int width;
    private int position;
    private boolean guideFinished;
    private boolean shown;
    private Animator.AnimatorListener animatorListener;
    private AnimatorSet endAnimator;

    GuideBackground(Activity activity) {
        imageView = activity.findViewById(R.id.act_guide_bg);
    }

    void setWidth(int width) {
        this.width = width;
    }

    void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScrolled(int selectedPosition, float offset) {
                if (width <= 0) {
                    return;
                }
                // Negative offsets lead to the next page, so progress grows as offset falls.
                float progress = selectedPosition - offset / width;
                imageView.setTranslationX(-progress * width / 5f);
            }
        });
        touchHelper.addPageListener(new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int selected) {
                position = selected;
                if (selected == 4 && !guideFinished) {
                    playEnd();
                } else {
                    cancelEnd();
                }
            }
        });
    }

    private void playEnd() {
        cancelEnd();
        endAnimator = new AnimatorSet();
        endAnimator.playTogether(ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.1f),
                ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.1f));
        endAnimator.setDuration(1200);
        if (animatorListener != null) {
            endAnimator.addListener(animatorListener);
        }
        endAnimator.start();
    }

    private void cancelEnd() {
        if (endAnimator != null) {
            endAnimator.cancel();
            endAnimator = null;
        }
    }

    void setGuideFinished(boolean finished) {
        this.guideFinished = finished;
    }

    boolean isGuideFinished() {
        return guideFinished;
    }

    int getPosition() {
        return position;
    }

    void reset() {
        cancelEnd();
        position = 0;
        imageView.setTranslationX(0);
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
    }

    /** The first focus fades the background in; later focus changes leave it as it is. */
    void onWindowFocused() {
        if (shown) {
            return;
        }
        shown = true;
        ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f).setDuration(300).start();
    }
}
