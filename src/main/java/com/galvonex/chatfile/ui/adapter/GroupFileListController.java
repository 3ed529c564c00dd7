/*
 * Drives a TwinklingRefreshLayout over a group file adapter. Pulling down asks the
 * OnFileLoadListener for the first page of the adapter's current group and folder, and reaching
 * the bottom asks for the page described by mNextPage. Results come back through onFileListLoaded,
 * which replaces or appends rows and turns load-more on or off. finishRefresh, or a 2 s timeout,
 * closes the refresh header. mRefreshing stops a second pull from sending another first-page
 * request, and the layout's tag remembers the page already requested.
 */
package com.galvonex.chatfile.ui.adapter;

import com.melvenix.android.domain.KdFileInfo;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.contract.GroupFileListLoader;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.provider.GroupFileTabProvider;
import com.galvonex.chatfile.ui.view.GFPullRefreshHeader;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.zennoria.meeting.app.ui.widget.MeetingLoadingView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 群文件列表的下拉刷新与加载更多控制
 */
public class GroupFileListController implements GroupFileListLoader<ListFileResult, KdFileInfo> {

    private BaseGFTabAdapter<KdFileInfo, FileListCursor, GroupFileTabProvider> mAdapter;

    /**
     * Set by each pull, and cleared only when the header is closed by finishRefresh or by the
     * timeout.
     */
    private AtomicBoolean mRefreshing = new AtomicBoolean(false);

    private OnFileLoadListener mLoadListener;
    private TwinklingRefreshLayout mRefreshLayout;
    private FileListCursor mNextPage;
    private GFPullRefreshHeader mPullHeader;

    public GroupFileListController(TwinklingRefreshLayout refreshLayout,
                                   BaseGFTabAdapter<KdFileInfo, FileListCursor, GroupFileTabProvider> adapter) {
        this.mAdapter = adapter;
        this.mRefreshLayout = refreshLayout;

        this.setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        mPullHeader = new GFPullRefreshHeader(mRefreshLayout.getContext());
        mRefreshLayout.setHeaderView(mPullHeader);
        mRefreshLayout.setOverScrollTopShow(true);

        mRefreshLayout.setBottomView(new MeetingLoadingView(mRefreshLayout.getContext()));

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRefreshLayout.setEnableOverScroll(true);
        mRefreshLayout.setAutoLoadMore(true);
        mRefreshLayout.setEnableKeepIView(true);
        mRefreshLayout.setOverScrollBottomShow(true);
        // Load-more stays off until onFileListLoaded sees a result with more pages.
        mRefreshLayout.setEnableLoadmore(false);

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull while a refresh is running sends no request, but it still starts another
                // 2 s timer below.
                if (mLoadListener != null && !mRefreshing.get()) {
                    mLoadListener.loadFirstPage(mAdapter.getGroupId(), mAdapter.getFolderId(),
                            mAdapter.getFolderName());
                }
                mRefreshing.set(true);

                //成功后主动关闭  或 2s后自动消失
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout acts only if the activity is alive and the refresh has not
                        // already been finished, so an earlier finishRefresh is not repeated.
                        if (isReadyToRefresh(refreshLayout) && mRefreshing.get()) {
                            mRefreshing.set(false);
                            refreshLayout.finishRefreshing();
                            mPullHeader.onRefreshFinished();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                super.onLoadMore(layout);

                if (mNextPage != null && mLoadListener != null) {
                    // The tag holds the marker of the last page asked for. A match means that page
                    // is already in flight, so the bottom loader is closed instead of sending the
                    // request again.
                    if (!mNextPage.equals(layout.getTag())) {
                        mLoadListener.loadNextPage(mAdapter.getGroupId(), mAdapter.getFolderId(),
                                mAdapter.getFolderName(), mNextPage);
                        // 请求下一页，此处不主动结束加载
                        layout.setTag(mNextPage.toTag());
                        return;
                    }
                }

                // 没有下一页或该页已在请求中，结束加载更多
                layout.finishLoadmore();
            }

        });
    }

    private boolean isReadyToRefresh(TwinklingRefreshLayout refreshLayout) {
        // Returns false once the host activity is destroyed, so no header or layout work runs on a
        // dead screen.
        if (mPullHeader == null || refreshLayout == null ||
                DialogFactory.isActivityDestroyed(refreshLayout.getContext())) {
            return false;
        }

        return true;
    }

    public void onFileListLoaded(int pageNo, ListFileResult result) {
        List<KdFileInfo> files = extractFiles(result);
        // A reset result replaces all rows and clears the tag, so pages can be requested again
        // from the start.
        if (result.isNeedResetAll()) {
            mAdapter.replaceItems(files);
            this.clearPageTag();
        } else {
            mAdapter.appendItems(files);
        }

        // mNextPage is replaced only when more pages exist; otherwise load-more is switched off.
        if (result.isHasMore(pageNo)) {
            mNextPage = FileListCursor.from(result, pageNo);
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.setEnableLoadmore(false);
        }
    }

    public void setLoadListener(OnFileLoadListener listener) {
        this.mLoadListener = listener;
    }

    public void clearPageTag() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setTag(null);
        }
    }

    public void finishLoadMore() {
        mRefreshLayout.finishLoadmore();
    }

    public List<KdFileInfo> extractFiles(ListFileResult response) {
        return response.getFileList();
    }

    public void finishRefresh(boolean hasPermision) {
        // Without permission the header is left open, for the 2 s timeout to close.
        if (hasPermision && isReadyToRefresh(mRefreshLayout)) {
            mRefreshing.set(false);
            mRefreshLayout.finishRefreshing();
            mPullHeader.onRefreshFinished();
        }
    }
}
