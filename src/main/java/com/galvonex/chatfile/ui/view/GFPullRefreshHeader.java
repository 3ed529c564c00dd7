package com.galvonex.chatfile.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.melvenix.client.R;

/** The header above a group's file list while it is pulled down: pull, release, refreshing. */
public class GFPullRefreshHeader extends TextView implements IHeaderView {

    public GFPullRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText(R.string.gf_pull_to_refresh);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        setText(fraction < 1f ? R.string.gf_pull_to_refresh : R.string.gf_release_to_refresh);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (fraction < 1f) {
            setText(R.string.gf_pull_to_refresh);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        setText(R.string.gf_refreshing);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        setText(R.string.gf_pull_to_refresh);
    }

    /** Called by the list when the refresh request has ended. */
    public void onRefreshFinished() {
        reset();
    }
}
