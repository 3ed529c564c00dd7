/*
 * Shows a group's files from the root folder id "0" as a vertical list with pull-to-refresh and
 * load-more, in pages of 20. initViews builds the list, the CommonTabAdapter and the
 * GroupFileListController around the GroupFileViewModel fetched for the host activity.
 * observeViewModel then sends each list result to showFileList, and reloads the first page after a
 * folder is created, a folder changes or a file changes. EventBus links this page with the media
 * tab. It posts GFEvent 101 after a file change and reloads on 100, and both tabs post 102 after
 * each list result and answer it by refreshing the host activity's action buttons.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.callback.FileActionListener;
import com.galvonex.chatfile.callback.GroupFileListLoader;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter.GroupFileListController;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TabCommonFilePage extends BaseGroupFileFragment implements View.OnClickListener, GroupFileListLoader.OnFileLoadListener, FileActionListener {

    /**
     * Packs the GroupTransfer into the fragment arguments under the key "BUNDLE_GROUP_INFO", so it
     * is kept when Android re-creates the fragment.
     */
    public static BaseGroupFileFragment newInstance(GroupTransfer groupTransfer) {
        BaseGroupFileFragment fragment = new TabCommonFilePage();
        final Bundle args = new Bundle();
        args.putParcelable("BUNDLE_GROUP_INFO", groupTransfer);
        fragment.setArguments(args);
        return fragment;
    }

    protected View topBarLayout;
    /**
     * Spinner that initViews makes visible; it stays up until the first list result arrives,
     * whether that result is null or not.
     */
    protected View searchProgress;
    /**
     * Shown or hidden once in initViews according to the group's folder-creation rights; onClick
     * identifies it by reference.
     */
    private ImageView newDirButton;
    protected View searchLayout;
    private RecyclerView fileListView;

    private CommonTabAdapter tabAdapter;
    /**
     * Wraps the TwinklingRefreshLayout and tabAdapter, and this page is set as its load listener,
     * so refresh and load-more requests come back through onRefresh and onLoadMore.
     */
    private GroupFileListController refreshHelper;

    private GroupFileViewModel viewModel;

    /**
     * Registers five observers bound to the view lifecycle, so they are dropped when the view is
     * destroyed and added again on the next onViewCreated. They read tabAdapter and
     * searchProgress, which therefore must already be assigned by initViews.
     */
    private void observeViewModel() {
        viewModel.getFileLiveData().getCommonListResult().observe(getViewLifecycleOwner(), new Observer<ListFileResult>() {
            @Override
            public void onChanged(@Nullable ListFileResult fileResult) {
                if (fileResult != null) {
                    showFileList(fileResult);
                } else {
                    // A null result still hides the spinner and re-checks the empty view against
                    // the items the adapter already holds, so earlier items stay on screen.
                    searchProgress.setVisibility(View.GONE);
                    showOrHideEmptyView(DeviceUtils.isEmpty(tabAdapter.getItems()));
                }
                // Posted for null and non-null results alike; onEventReceived here and on the
                // media tab handles 102.
                EventBus.getDefault().post(new GFEvent(102));
            }
        });
        viewModel.getFileLiveData().getEditState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasEdit) {
                // Null edit states are ignored; otherwise the flag is stored on the data provider,
                // and the provider is set on the adapter again after the change.
                if (hasEdit != null) {
                    final GroupFileDataProvider dataProvider = viewModel.getDataProvider();
                    dataProvider.setHasEdit(hasEdit);
                    tabAdapter.setDataProvider(dataProvider);
                }
            }
        });
        viewModel.getFileLiveData().getCreateDirResult().observe(getViewLifecycleOwner(), new Observer<CreateDirResult>() {
            @Override
            public void onChanged(@Nullable CreateDirResult createDirResult) {
                // Only a non-null result hides the keyboard and reloads the first root page.
                if (createDirResult != null) {
                    showPermissionTip();
                    reloadFiles();
                }
            }
        });
        viewModel.getFileLiveData().getFolderChangeResult().observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                // Runs even when the JSON payload is null, and the payload itself is never read.
                showPermissionTip();
                reloadFiles();
            }
        });
        viewModel.getFileLiveData().getFileChangeResult().observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                reloadFiles();
                // 101 makes the media tab reload its own list; this page reloads only on 100, so
                // the event does not come back here.
                EventBus.getDefault().post(new GFEvent(101));
            }
        });
    }

    private void showPermissionTip() {
        // It only hides the soft keyboard, and skips even that when DialogFactory reports the
        // activity as finishing.
        if (!DialogFactory.isFinishing(mActivity)) {
            //关闭软键盘
            KeyboardUtils.hideSoftInput(mActivity);
        }
    }



    private void reloadFiles() {
        // Always asks for the first page of the root folder "0"; the count 20 here is the same
        // number showFileList passes to onFileListLoaded.
        viewModel.loadCommonFiles(getGroupId(), "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 20, null, true);
    }

    private void scrollToTopIfReset(ListFileResult fileResult) {
        // Only results flagged isNeedResetAll jump back to the top; other results keep the current
        // scroll position.
        if (fileResult.isNeedResetAll()) {
            if (fileListView != null) {
                fileListView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onRefresh(String title, String content, String posLabel) {
        // The title, content and label arguments are ignored; a refresh always reloads the root's
        // first page.
        reloadFiles();
    }

    @Override
    protected void initViews(View containerView) {
        // Every observer and callback below dereferences this field, so it has to be set before
        // they run.
        viewModel = GroupFileViewModel.get(getActivity());

        fileListView = (RecyclerView) containerView.findViewById(R.id.fileListRv);
        newDirButton = (ImageView) containerView.findViewById(R.id.ivNewDir);
        searchLayout = containerView.findViewById(R.id.ll_search);
        topBarLayout = containerView.findViewById(R.id.rl_top_bar);
        searchProgress = containerView.findViewById(R.id.gf_search_progress);
        searchProgress.setVisibility(View.VISIBLE);

        TextView searchHintTv = (TextView) searchLayout.findViewById(R.id.search_main_et);
        searchHintTv.setText(R.string.gf_search_hint);
        // Admins always get the new-folder button; other members get it only when
        // GroupFileHelper.canCreateFolder allows it for this group. The check runs once, so a
        // later change in rights shows only when the view is built again.
        final boolean canCreate = isGroupAdmin() || GroupFileHelper.canCreateFolder(getGroupId());
        newDirButton.setVisibility(canCreate ? View.VISIBLE : View.GONE);

        //2、设置RecyclerView的LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileListView.setLayoutManager(layoutManager);

        // The adapter starts from an empty list with the root id "0", and the group id is put on
        // the data provider before the adapter receives it.
        ArrayList<KdFileInfo> fileInfos = new ArrayList<>();
        final GroupFileDataProvider dataProvider = viewModel.getDataProvider();
        dataProvider.setGroupId(getGroupId());
        tabAdapter = new CommonTabAdapter(getActivity(), fileInfos, dataProvider,
                "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        // Item clicks, long clicks and more-clicks from the adapter come back through this page's
        // FileActionListener methods.
        tabAdapter.onItemSelected(this);

        fileListView.setAdapter(tabAdapter);

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) containerView.findViewById(R.id.rl_twink);
        refreshHelper = new GroupFileListController(refreshLayout, tabAdapter);
        refreshHelper.setLoadListener(this);

        newDirButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_common_file;
    }

    public void handleCursor(FileListCursor fileListCursor) {

    }

    protected void showFileList(ListFileResult fileResult) {
        //fresh the latest data;
        searchProgress.setVisibility(View.GONE);
        // The controller closes the refresh animation with the reset flag, takes in the page sized
        // by 20, and ends load-more. The empty check after it sees whatever onFileListLoaded put
        // into the adapter.
        refreshHelper.finishRefresh(fileResult.isNeedResetAll());
        refreshHelper.onFileListLoaded(20, fileResult);
        refreshHelper.finishLoadMore();
        showOrHideEmptyView(DeviceUtils.isEmpty(tabAdapter.getItems()));
        scrollToTopIfReset(fileResult);
    }

    /**
     * Title and content of the dialog come from GFArgs built from the admin flag, the item and the
     * group id, and the dialog is given the view model. Nothing is shown while no fragment manager
     * is attached.
     */
    public void showTipDialog(String tip, int positive, KdFileInfo item) {
        final GFArgs source = new GFArgs(isGroupAdmin(), item, getGroupId());
        if (getFragmentManager() != null) {
            GroupFileTipDialogFragment.newInstance()
                    .setViewModel(viewModel)
                    .setTitle(source.getTitle())
                    .setSource(source).show(getFragmentManager(), GroupFileTipDialogFragment.TAG);
        }
    }

    @Override
    public void onItemLongClick(String intentKey, int tag, Object source) {
        // Casts the source to KdFileInfo, so the adapter must pass file items here.
        showTipDialog(intentKey, tag, (KdFileInfo) source);
    }

    @Override
    public void onLoadMore(String intentKey, String keyword, String filterType, FileListCursor fileListCursor) {
        // Hands the controller's cursor straight to the view model with false, whereas reloadFiles
        // passes true.
        viewModel.loadMoreCommonFiles(intentKey, keyword, filterType, fileListCursor, false);
    }

    public void openFile(String intentKey, boolean hasEdit, int position, KdFileInfo item) {
        // Folders open FolderDetailActivity with request code 103. Files go to the router together
        // with the adapter's whole list and request code 101.
        if (item.isFolder()) {
            FolderDetailActivity.start(getActivity(),
                    item.getFileId(), isGroupAdmin(),
                    item.getFileName(), getGroupId(), 103);
        } else {
            viewModel.getRouter().openFile(getActivity(), getGroupId(), item, tabAdapter.getItems(), 101);
        }
    }

    @Override
    public void onItemClick(String intentKey, boolean hasEdit, int position, Object source) {
        openFile(intentKey, hasEdit, position, (KdFileInfo) source);
    }

    @Override
    public boolean isListEmpty() {
        // Also true before initViews has created the adapter.
        return tabAdapter == null || DeviceUtils.isEmpty(tabAdapter.getItems());
    }

    @Override
    public void onDataLoaded(Object source) {
        handleCursor((FileListCursor) source);
    }

    public void onFileMoreClick(KdFileInfo item, int position) {
        GroupFileHelper.showFileMenu(getActivity(), item, getGroupId());
    }

    @Override
    public void onMoreClick(Object source, int position) {
        onFileMoreClick((KdFileInfo) source, position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For moveType "move_folder" with an empty or "0" destination id, the tip is the
        // gf_move_folder_to text followed by the gf_group_folder text. Any other id appends the
        // returned folder name instead, and any other move type starts with gf_move_file_to.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            String moveType = data.getStringExtra("EXTRA_MOVE_TYPE");
            String toFolderName = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_NAME");
            String destFolderId = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_ID");
            String tipPrefixStr = DeviceUtils.getStringById(TextUtils.equals(moveType, "move_folder") ? R.string.gf_move_folder_to : R.string.gf_move_file_to);
            String tip;
            if (!TextUtils.isEmpty(destFolderId) && !TextUtils.equals(destFolderId, "0")) {
                tip = tipPrefixStr + toFolderName;
            } else {
                tip = tipPrefixStr + DeviceUtils.getStringById(R.string.gf_group_folder);
            }
            ToastUtil.show(mActivity, tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so only the two views given this listener in initViews
        // are handled.
        if (v == newDirButton) {
            viewModel.getRouter().showCreateFolder(getActivity(), getGroupId(), viewModel);
        } else if (v == searchLayout) {
            final Activity activity = getActivity();
            if (activity != null) {
                GFSearchActivity.start(activity, getGroupId(), isGroupAdmin());
                // Called right after the start so the fade applies to that launch.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated, which is the only place registration
        // happens again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        // 100 comes from the media tab's file-change observer and reloads this list. For 102
        // nothing happens while the activity is finishing; otherwise the action buttons update
        // only when the host is GroupFileMainActivity and the data provider has actions enabled.
        if (event.notifyType == 100) {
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
        // Observers are registered once the view exists, with the fragment's view as lifecycle owner.
        observeViewModel();
    }


}
