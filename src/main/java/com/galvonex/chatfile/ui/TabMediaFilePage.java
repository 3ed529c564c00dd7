/*
 * Shows a group's media files from the root folder in a four-column grid with pull-to-refresh and
 * load-more, in pages of 32. The flow matches the common file tab. initViews builds the grid, the
 * MediaTabAdapter and the refresh controller from the host activity's GroupFileViewModel, and
 * observeViewModel routes list results into showFileList. EventBus runs the other way round here:
 * a file change posts GFEvent 100 and this page reloads on 101, so a file change on either tab
 * reloads the other.
 */
package com.galvonex.chatfile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.callback.FileActionListener;
import com.galvonex.chatfile.callback.GroupFileListLoader;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter.GFGridDecoration;
import com.galvonex.chatfile.ui.adapter.GroupFileListController;
import com.galvonex.chatfile.ui.adapter.MediaTabAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TabMediaFilePage extends BaseGroupFileFragment implements GroupFileListLoader.OnFileLoadListener, FileActionListener {

    /**
     * Uses the same argument key, "BUNDLE_GROUP_INFO", as the common tab's factory.
     */
    public static BaseGroupFileFragment newInstance(GroupTransfer groupTransfer) {
        BaseGroupFileFragment fragment = new TabMediaFilePage();
        final Bundle args = new Bundle();
        args.putParcelable("BUNDLE_GROUP_INFO", groupTransfer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the no-media text that initViews sets on it.
     */
    protected TextView emptyMessage;
    private View searchProgress;
    private RecyclerView fileListView;

    private MediaTabAdapter mediaAdapter;
    private GroupFileListController refreshHelper;

    private GroupFileViewModel viewModel;

    /**
     * Registers three observers bound to the view lifecycle, with no folder-creation or
     * folder-change observer, unlike the common tab.
     */
    private void observeViewModel() {
        viewModel.getFileLiveData().getMediaListResult().observe(getViewLifecycleOwner(), new Observer<ListFileResult>() {
            @Override
            public void onChanged(@Nullable ListFileResult fileResult) {
                if (fileResult != null) {
                    showFileList(fileResult);
                } else {
                    // A null result hides the spinner and re-checks the empty view against the
                    // items already in the adapter.
                    searchProgress.setVisibility(View.GONE);
                    showOrHideEmptyView(DeviceUtils.isEmpty(mediaAdapter.getItems()));
                }
                // Sent after every result, null or not; both tabs answer 102 by refreshing the
                // host's action buttons.
                EventBus.getDefault().post(new GFEvent(102));
            }
        });
        viewModel.getFileLiveData().getEditState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasEdit) {
                // Null edit states are ignored; otherwise the flag goes onto the data provider and
                // the provider is set on the adapter again.
                if (hasEdit != null) {
                    final GroupFileDataProvider dataProvider = viewModel.getDataProvider();
                    dataProvider.setHasEdit(hasEdit);
                    mediaAdapter.setDataProvider(dataProvider);
                }
            }
        });
        viewModel.getFileLiveData().getFileChangeResult().observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                reloadFiles();
                // The common tab reloads on 100; this page reloads only on 101, so its own post
                // does not trigger a second reload here.
                EventBus.getDefault().post(new GFEvent(100));
            }
        });
    }

    private void reloadFiles() {
        // Same call shape as the common tab's reload, but with a count of 32, the number
        // showFileList passes to onFileListLoaded.
        viewModel.loadMediaFiles(getGroupId(), "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 32, null, true);
    }

    private void scrollToTopIfReset(ListFileResult fileResult) {
        // Only results flagged isNeedResetAll scroll back to the first cell.
        if (fileResult.isNeedResetAll()) {
            if (fileListView != null) {
                fileListView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onRefresh(String title, String content, String posLabel) {
        // The arguments are ignored; a refresh always reloads the root's first page.
        reloadFiles();
    }

    @Override
    protected void initViews(View containerView) {
        viewModel = GroupFileViewModel.get(getActivity());
        emptyMessage = (TextView) containerView.findViewById(R.id.tvEmptyMsg);
        emptyMessage.setText(R.string.gf_tip_no_media);
        fileListView = (RecyclerView) containerView.findViewById(R.id.fileListRv);

        searchProgress = containerView.findViewById(R.id.gf_search_progress);
        searchProgress.setVisibility(View.VISIBLE);

        //2、设置GridLayoutManager的LayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        fileListView.setLayoutManager(layoutManager);

        ArrayList<KdFileInfo> fileInfos = new ArrayList<>();
        final GroupFileDataProvider dataProvider = viewModel.getDataProvider();
        dataProvider.setGroupId(getGroupId());
        // Unlike CommonTabAdapter, this adapter is given no folder id or folder name; the group id
        // is set on the provider first.
        mediaAdapter = new MediaTabAdapter(getActivity(), fileInfos, dataProvider);
        mediaAdapter.onItemSelected(this);

        fileListView.setAdapter(mediaAdapter);

        final GFGridDecoration decoration = new GFGridDecoration(4);
        fileListView.addItemDecoration(decoration);

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) containerView.findViewById(R.id.rl_twink);
        refreshHelper = new GroupFileListController(refreshLayout, mediaAdapter);
        refreshHelper.setLoadListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_media_file;
    }

    public void handleCursor(FileListCursor fileListCursor) {

    }

    protected void showFileList(ListFileResult fileResult) {
        //fresh the latest data;
        searchProgress.setVisibility(View.GONE);
        refreshHelper.finishRefresh(fileResult.isNeedResetAll());
        // Uses 32, the same count reloadFiles asks for. The empty check runs afterwards so it sees
        // the adapter as the controller left it.
        refreshHelper.onFileListLoaded(32, fileResult);
        refreshHelper.finishLoadMore();
        showOrHideEmptyView(DeviceUtils.isEmpty(mediaAdapter.getItems()));
        scrollToTopIfReset(fileResult);
    }

    public void showTipDialog(String intentKey, int tag, KdFileInfo source) {
    }


    @Override
    public void onItemLongClick(String intentKey, int tag, Object source) {
        showTipDialog(intentKey, tag, (KdFileInfo) source);
    }

    @Override
    public void onLoadMore(String intentKey, String keyword, String filterType, FileListCursor fileListCursor) {
        // Passes the controller's cursor to loadMoreMediaFiles with false, as the common tab does
        // with its own loader.
        viewModel.loadMoreMediaFiles(intentKey, keyword, filterType, fileListCursor, false);
    }

    public void openFile(String intentKey, boolean hasEdit, int position, KdFileInfo item) {
        // Every item goes to the router with the whole adapter list and request code 101; there is
        // no folder branch here.
        viewModel.getRouter().openFile(getActivity(), getGroupId(), item, mediaAdapter.getItems(), 101);
    }

    @Override
    public void onItemClick(String intentKey, boolean hasEdit, int position, Object source) {
        openFile(intentKey, hasEdit, position, (KdFileInfo) source);
    }

    @Override
    public boolean isListEmpty() {
        // Also true before initViews has created the adapter.
        return mediaAdapter == null || DeviceUtils.isEmpty(mediaAdapter.getItems());
    }

    @Override
    public void onDataLoaded(Object source) {
        handleCursor((FileListCursor) source);
    }

    public void onFileMoreClick(KdFileInfo item, int position) {
    }

    @Override
    public void onMoreClick(Object source, int position) {
        onFileMoreClick((KdFileInfo) source, position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Registration happens again only in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        // 101 comes from the common tab's file-change observer. 102 is handled as on the common
        // tab and is skipped while the activity is finishing.
        if (event.notifyType == 101) {
            reloadFiles();
        } else if (event.notifyType == 102) {
            if (ActivityGuard.isFinishing(mActivity)) {
                return;
            }
            if (mActivity instanceof GroupFileMainActivity && viewModel.getDataProvider().isActionEnabled()) {
                ((GroupFileMainActivity) mActivity).updateActionButtons();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers read searchProgress and mediaAdapter, so those fields must be assigned
        // before this call.
        observeViewModel();
    }
}
