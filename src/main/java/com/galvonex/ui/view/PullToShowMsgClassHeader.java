package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The pull header of the message list: pulling the list down and letting go runs the given
 * action (it opens the group classify filter) instead of reloading.
 */
public class PullToShowMsgClassHeader extends FrameLayout implements RefreshHeader {

    private Runnable runOnReleased;

    public PullToShowMsgClassHeader(Context context) {
        super(context);
    }

    public PullToShowMsgClassHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRunOnReleased(Runnable runOnReleased) {
        this.runOnReleased = runOnReleased;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (runOnReleased != null) {
            runOnReleased.run();
        }
    }
}
