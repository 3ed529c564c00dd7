package com.galvonex.chatfile.ui.adapter;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/** Pull-to-refresh of the folder picker's empty page: a pull reloads the folder shown. */
public class EmptyStateController extends GroupFileListController {

    public EmptyStateController(TwinklingRefreshLayout refreshLayout, CommonTabAdapter adapter) {
        super(refreshLayout, adapter);
    }
}
