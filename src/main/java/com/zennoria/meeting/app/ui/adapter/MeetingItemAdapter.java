/*
 * Connects a list adapter with a pull-up layout that only loads more, and applies precomputed
 * diffs to the adapter. The layout starts with refresh and load-more off. Each applyDiff swaps the
 * data, dispatches the diff, sets load-more from the caller's flag and toggles the empty view.
 * Load-more gestures go to the registered listener, and stopLoadMore ends the loading indicator.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.widget.MeetingLoadingView;

import java.util.List;

public class MeetingItemAdapter {
    private com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter<MeetingUserStatusModel> adapter;

    private View emptyView;
    private TwinklingRefreshLayout refreshLayout;
    private OnLoadMoreListener loadMoreListener;

    public MeetingItemAdapter(TwinklingRefreshLayout refreshLayout, MultiItemTypeAdapter<MeetingUserStatusModel> adapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        refreshLayout.setBottomView(new MeetingLoadingView(refreshLayout.getContext()));
        // Pull-down refresh stays off; load-more is switched on only by applyDiff.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableKeepIView(true);
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // With no listener registered, the gesture is ignored.
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void applyDiff(DiffUtil.DiffResult diff, List<MeetingUserStatusModel> nextItems, boolean canLoadMore) {
        // The data must hold nextItems before dispatching, because the notifications make the
        // adapter rebind rows from getDatas; the diff must have been computed against the previous
        // contents.
        adapter.getDatas().clear();
        adapter.getDatas().addAll(nextItems);
        diff.dispatchUpdatesTo(adapter);
        refreshLayout.setEnableLoadmore(canLoadMore);
        // Checked after the update, so the empty view reflects the new count.
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void stopLoadMore() {
        refreshLayout.finishLoadmore();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
