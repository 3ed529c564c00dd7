/*
 * Chooses and drives the control container for a share screen. The constructor picks one of three
 * containers from the live-mode flag and the meeting model and initializes it. It then wires the
 * rotate view, if there is one, to publish the subclass's createItem result as the new share
 * selection. The chosen container reports visibility back through onControlVisible, and the other
 * methods pass the title, the control label and release on to it.
 */
package com.zennoria.meeting.app.ui.share.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.logging.Logger;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;

public abstract class ShareControlBase implements AnimatedShareController.ControlVisibleListener {

    private static final String TAG = "b";
    protected MeetingViewModel viewModel;
    protected boolean isLiveMode;

    protected LifecycleOwner lifecycleOwner;
    private boolean controlVisible;
    private AnimatedShareController controller;
    private View rootView;


    public abstract ShareSelection createItem();

    public ShareControlBase(MeetingViewModel viewModel, Fragment fragment, View rootView, boolean isLiveMode) {
        this.viewModel = viewModel;
        this.lifecycleOwner = fragment;
        this.rootView = rootView;
        this.isLiveMode = isLiveMode;
        // The live-mode flag also chooses the portrait layout.
        final boolean isPortraitMode = this.isLiveMode;
        boolean isConferenceMode = false;
        if (isPortraitMode) {
            // The meeting model is asked about a live meeting only in portrait mode.
            isConferenceMode = this.viewModel.getMeetingModel().isLiveMeeting();
        }
        // There are three cases. Live mode in a live meeting gives the minimal container. Live
        // mode otherwise gives the portrait container. Any other case gives the landscape one.
        controller = isPortraitMode ? (isConferenceMode ? new MinimalShareContainer(this.viewModel, fragment, rootView, this) : new PortraitShareContainer(this.viewModel, fragment, rootView, this)) : new LandscapeShareContainer(this.viewModel, fragment, rootView, this);
        // init runs before getIvRotate is read, so the rotate view is queried after the
        // container's setup.
        controller.init();
        // Containers without a rotate view get no click handler.
        if (controller.getIvRotate() != null) {
            ClickUtils.setClickListener(controller.getIvRotate(), new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    // Every tap builds a fresh item through the subclass and sets it on the share
                    // selection live data.
                    ShareControlBase.this.viewModel.getUiHelper().getShareSelectionData().setValue(createItem());
                }
            });
        }
    }


    /**
     * 切换开关
     */
    public final void toggle() {
        controller.toggle();
    }

    /**
     * This is a no-op hook for subclasses, called when the shown control is tapped.
     */
    public void onControlClicked() {

    }

    /**
     * This reflects the state sent at the start of the latest animation, which may still be
     * running.
     */
    public boolean isControlVisible() {
        return controlVisible;
    }

    public final <T extends View> T findViewById(@IdRes int id) {
        return this.rootView.findViewById(id);
    }

    public Context getContext() {
        return this.rootView.getContext();
    }

    @Override
    public void onControlVisible(boolean visible) {
        controlVisible = visible;
        Logger.d(TAG, "onControlVisible: " + visible);
    }

    protected final void setControlVisible(boolean visible) {
        // Both branches do nothing when the container has no control view.
        if (visible) {
            if (controller.getControlView() == null) {
                return;
            }
            controller.getControlView().setVisibility(View.VISIBLE);
            // The tap handler is attached each time the control is shown.
            ClickUtils.setClickListener(controller.getControlView(), new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    onControlClicked();
                }
            });
        } else {
            if (controller.getControlView() == null) {
                return;
            }
            controller.getControlView().setVisibility(View.GONE);
        }
    }

    /**
     * The control's label, as the share it stops says: the containers read it from the meeting's
     * share state as they start, which the room's command may set only after.
     */
    protected final void setControlText(@StringRes int text) {
        // Only a TextView control gets the label. Any other view type is left unchanged.
        if (controller.getControlView() instanceof TextView) {
            ((TextView) controller.getControlView()).setText(text);
        }
    }

    public void release() {
        controller.release();
    }

    protected final void setTitle(String title) {
        controller.setTitle(title);
    }
}
