package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.melvenix.client.R;

/**
 * The closing card with the login and replay buttons. start slides it up from below the screen
 * when the pages fade out, close slides it back down and hides it. Its buttons only act once the
 * guide is finished, so a tap during the slide does nothing.
 */
class GuideCard {
    private final View cardView;
    private final View loginView;
    private final View replayView;
    private int height;
    private boolean guideFinished;

    GuideCard(Activity activity) {
        cardView = activity.findViewById(R.id.act_guide_card);
        loginView = activity.findViewById(R.id.act_guide_card_login);
        replayView = activity.findViewById(R.id.act_guide_card_replay);
        cardView.setVisibility(View.GONE);
    }

    void setHeight(int height) {
        this.height = height;
    }

    void bindTouchHelper(GuideTouchHelper touchHelper) {
        // A drag on the pages while the card is up closes nothing: the helper's scrolling is off
        // then. The card only follows the finished state.
        touchHelper.addStateListener(new GuideTouchHelper.StateListener() {
            @Override
            public void onStateChanged(boolean smooth, int position) {
                if (!guideFinished && cardView.getVisibility() == View.VISIBLE && position < 4) {
                    close();
                }
            }
        });
    }

    void setOnLoginClickListener(final View.OnClickListener listener) {
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideFinished) {
                    listener.onClick(v);
                }
            }
        });
    }

    void setOnReplayClickListener(final View.OnClickListener listener) {
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideFinished) {
                    listener.onClick(v);
                }
            }
        });
    }

    void start() {
        cardView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(cardView, "translationY", height, 0).setDuration(250).start();
    }

    void close() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationY", 0, height).setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    boolean isShown() {
        return cardView.getVisibility() == View.VISIBLE;
    }

    void setGuideFinished(boolean finished) {
        this.guideFinished = finished;
    }
}
