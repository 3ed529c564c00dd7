package com.galvonex.chatfile.ui.adapter;

import com.galvonex.chatfile.data.response.ListFileResult;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Pull-to-refresh and load-more of the folder picker's list. The folder the files come from and
 * its parent are handed in with it; the picker keeps them from being chosen.
 */
public class RefreshController extends GroupFileListController {

    private boolean resetAll;

    public RefreshController(TwinklingRefreshLayout refreshLayout, CommonTabAdapter adapter,
                             String currentFolderId, String parentFolderId) {
        super(refreshLayout, adapter);
    }

    /** Whether the next page replaces the list. */
    public void setResetAll(boolean resetAll) {
        this.resetAll = resetAll;
    }

    public void setData(int pageSize, ListFileResult result) {
        result.needResetAll = resetAll;
        onFileListLoaded(pageSize, result);
    }

    /** Closes the refresh header and the load-more footer. */
    public void finishLoading() {
        finishRefresh(true);
        finishLoadMore();
    }
}
