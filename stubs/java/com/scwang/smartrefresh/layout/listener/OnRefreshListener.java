// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served by any registry):
// told when a pull starts a refresh.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
