// Stand-in for SmartRefreshLayout 1.1's RefreshHeader (com.scwang.smartrefresh.layout, not served by
// any registry): the header child that the layout tells when a pull past the header is released.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);
}
