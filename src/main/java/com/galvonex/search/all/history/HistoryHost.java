package com.galvonex.search.all.history;

import android.app.Activity;

/**
 * Host of NewSearchHistoryAdapter: supplies the adapter and activity, and shows the loading state.
 */
public interface HistoryHost {
    NewSearchHistoryAdapter getAdapter();
    /**
     * <p>设置加载view是否显示</p>
     * @param show 是否显示
     */
    void setLoading(boolean show);

    /**
     * <p>最新的历史数据已加载并设置onAdapter</p>
     */
    void onHistoryUpdated();

    /**
     * <p>获取当前的activity</p>
     * @return 获取到的activity
     */
    Activity getActivity();
}
