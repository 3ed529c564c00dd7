/*
 * Animates a small floating menu made of one main button and two item views that slide out from an
 * anchor layout. The constructor puts every view in its closed look. setOpen, or toggle, runs
 * matching 150 ms view animations on all four views in one direction or the other, and keeps the
 * current state in isOpen.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.widget.LinearLayout;

import com.galvonex.meeting.live.LiveResource;

class FunctionMenuAnimator {

    private final int duration = 150;
    private LiveFunction mainButton;
    private LiveFunction firstItem;
    private LiveFunction secondItem;
    private LinearLayout anchorLayout;
    private boolean isOpen;
    /**
     * True until the first call that changes state: the items start at zero translation, so the
     * first opening must first move them onto the anchor.
     */
    private boolean needsInitialPosition = true;

    FunctionMenuAnimator(LiveFunction mainButton, LiveFunction firstItem, LiveFunction secondItem, LinearLayout anchorLayout) {
        this.mainButton = mainButton;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.anchorLayout = anchorLayout;
        resetViews();
    }

    /**
     * Closed look: the cover image shows the close drawable, invisible and turned 45 degrees so
     * that opening can turn it to 90; both items start fully transparent.
     */
    private void resetViews() {
        mainButton.getIvCoverImage().setAlpha(0F);
        mainButton.getIvCoverImage().setImageResource(LiveResource.drawable.meeting_func_close);
        mainButton.getIvCoverImage().setRotation(45F);
        firstItem.setAlpha(0F);
        secondItem.setAlpha(0F);
    }

    void toggle() {
        setOpen(!isOpen);
    }

    void setOpen(boolean open) {
        // Asking for the current state does nothing, so repeated calls don't restart running
        // animations.
        if (isOpen == open) {
            return;
        }
        isOpen = open;
        if (isOpen) {
            if (needsInitialPosition) {
                // make bubble disappear behind main button
                firstItem.setTranslationY(anchorLayout.getY() - firstItem.getY());
                secondItem.setTranslationY(anchorLayout.getY() - secondItem.getY());
            }
            firstItem.animate()
                    .translationY(0f).alpha(1f).setDuration(duration).start();
            secondItem.animate()
                    .translationY(0f).alpha(1f).setDuration(duration).start();
            mainButton.getIvIcon().animate()
                    .rotation(45).alpha(0F).setDuration(duration).start();
            mainButton.getIvCoverImage()
                    .animate().rotation(90).alpha(1F).setDuration(duration).start();
        } else {
            // Closing slides each item back by the anchor's y minus its own y, so it ends over the
            // anchor while it fades; e.g. anchor at 800 and item at 600 gives a translation of
            // 200.
            firstItem.animate()
                    .translationY(anchorLayout.getY() - firstItem.getY()).alpha(0f).setDuration(duration).start();
            secondItem.animate()
                    .translationY(anchorLayout.getY() - secondItem.getY()).alpha(0f).setDuration(duration).start();
            mainButton.getIvIcon().animate()
                    .rotation(0).alpha(1F).setDuration(duration).start();
            mainButton.getIvCoverImage()
                    .animate().rotation(45).alpha(0F).setDuration(duration).start();
        }
        needsInitialPosition = false;
    }
}
