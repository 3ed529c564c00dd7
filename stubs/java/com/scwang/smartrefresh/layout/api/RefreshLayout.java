// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served by any registry):
// the refresh frame as listeners and callers see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider);

    RefreshLayout autoRefresh();

    /** Ends the refresh after delayed ms. */
    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout finishRefresh();

    boolean isRefreshing();
}
