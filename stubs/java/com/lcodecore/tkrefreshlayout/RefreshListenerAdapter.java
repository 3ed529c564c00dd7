// Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout, not served by any registry):
// hears refresh and load-more; each is optional to handle.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }

    public void onFinishLoadMore() {
    }
}
