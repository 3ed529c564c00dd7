package com.zennoria.meeting.app.ui.share.common;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;

/**
 * A share page (a shared screen or file) with its share controls: the controls come from
 * ShareControlBase; the page says what its rotate button selects (createController), tears down in
 * onRelease, and shows the host's controls only to the host.
 */
public abstract class BaseSharePanel extends ShareControlBase {

    protected final MeetingViewModel meetingViewModel;
    protected final Fragment fragment;
    protected final boolean portrait;

    public BaseSharePanel(MeetingViewModel viewModel, Fragment fragment, View root, boolean portrait) {
        super(viewModel, fragment, root, portrait);
        this.meetingViewModel = viewModel;
        this.fragment = fragment;
        this.portrait = portrait;
    }

    /**
     * The selection that the rotate button posts: this share in the other orientation.
     */
    public abstract ShareSelection createController();

    @Override
    public final ShareSelection createItem() {
        return createController();
    }

    @Override
    public final void release() {
        onRelease();
    }

    public void onRelease() {
        super.release();
    }

    /**
     * Only the host gets the share's control view.
     */
    public void refreshHostState(boolean host) {
        setControlVisible(host);
    }

    /**
     * A tap on the shared content shows or hides the controls.
     */
    public void onContentClick() {
        toggle();
    }
}
