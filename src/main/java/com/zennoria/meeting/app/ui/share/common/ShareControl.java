/*
 * Contract for a share screen's control container, covering setup, the views it exposes, its title
 * and animated showing and hiding.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

public interface ShareControl {
    void init();

    View getControlView();

    ImageView getIvRotate();

    void setTitle(String title);

    void animateVisibility(boolean visible, Animator.AnimatorListener listener);
}
