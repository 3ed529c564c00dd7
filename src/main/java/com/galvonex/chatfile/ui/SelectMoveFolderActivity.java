/*
 * Lets the user browse a group's folder tree and pick a target folder for files chosen on an
 * earlier screen, then returns that folder to the caller. onCreate reads the extras, subscribes to
 * the view model's LiveData, builds the views and loads the root folder; observeViewModel must run
 * before initView, because initView configures the data provider that observeViewModel obtains.
 * Each folder result becomes currentFolder and refreshes the adapter, the breadcrumb, the list and
 * the bottom bar. Navigation in every form (list taps, breadcrumb, back key, refresh) goes through
 * viewModel.loadFolder. A successful move posts a GFEvent, sets RESULT_OK with the target folder
 * and finishes.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.chatfile.listener.FileActionListener;
import com.galvonex.chatfile.listener.GroupFileListLoader;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.FolderSelectViewModel;
import com.galvonex.chatfile.ui.adapter.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter.EmptyStateController;
import com.galvonex.chatfile.ui.adapter.RefreshController;
import com.galvonex.ui.crumb.NavCrumbAdapter;
import com.galvonex.ui.crumb.NavCrumbView;
import com.galvonex.ui.titlebar.TitleBarAnimations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 目标文件夹选择页面
 */
public class SelectMoveFolderActivity extends SwipeBackActivity implements View.OnClickListener,
        GroupFileListLoader.OnFileLoadListener<FileListCursor>, FileActionListener<KdFileInfo> {
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN";
    /**
     * 待移动文件列表
     */
    private static final String EXTRA_FILE_LIST = "EXTRA_FILE_LIST";
    /**
     * Move source folder
     */
    private static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";
    /**
     * Parent of the source folder; canMoveHere refuses it as a target, just as it refuses the
     * source folder itself.
     */
    private static final String EXTRA_FATHER_ID = "EXTRA_FATHER_ID";

    /**
     * Result value of EXTRA_MOVE_TYPE after a file move; a folder move returns the literal
     * "move_folder" instead.
     */
    public static final String EXTRA_MOVE_TYPE_FILE = "move_file";
    /**
     * 移动类型
     */
    public static final String EXTRA_MOVE_TYPE = "EXTRA_MOVE_TYPE";
    /**
     * 移动的目标文件夹ID
     */
    public static final String EXTRA_MOVE_TO_FOLDER_ID = "EXTRA_MOVE_TO_FOLDER_ID";
    /**
     * Result extra holding the display name of the folder that received the move.
     */
    public static final String EXTRA_MOVE_TO_FOLDER_NAME = "EXTRA_MOVE_TO_FOLDER_NAME";

    /**
     * Obtained in observeViewModel and used by nearly every other method, so it must exist before
     * initView and loadRootFolder run.
     */
    private FolderSelectViewModel viewModel;

    /**
     * Source folder id from the extras; readIntentExtras replaces an empty value with the root id
     * "0".
     */
    private String currentFolderId;
    private String parentFolderId;
    protected View contentLayout;
    private NavCrumbView<FolderNav> folderCrumb;
    /**
     * Folder shown by the latest result; it stays null until the first result arrives, and it is
     * the target that moveFilesHere uses.
     */
    private FolderNav currentFolder;
    private CommonTabAdapter fileAdapter;
    private RecyclerView fileListView;
    private View folderTitleLayout;

    private View bottomBar;
    private TextView createDirButton;
    private TextView moveHereButton;
    private View bottomSpacer;
    private TextView emptyMessage;
    private View bottomDivider;

    /**
     * 关闭按钮
     */
    private TextView closeButton;
    /**
     * 空页面
     */
    private View emptyView;
    /**
     * 空页面创建按钮
     */
    private View emptyCreateButton;

    /**
     * fileList is cast to Serializable, so the caller must pass a List that is Serializable, such
     * as ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Activity ctx, List<KdFileInfo> fileList,
                             String groupId, boolean isAdmin, String folderId,
                             String fatherId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_FILE_LIST, (Serializable) fileList);
        bundle.putString(EXTRA_GROUP_ID, groupId);
        bundle.putBoolean(EXTRA_IS_ADMIN, isAdmin);
        bundle.putString(EXTRA_FOLDER_ID, folderId);
        bundle.putString(EXTRA_FATHER_ID, fatherId);
        ActivityNavigator.startActivityBundleForResult(
                ctx, SelectMoveFolderActivity.class, bundle, requestCode);
        // Slides in from the bottom; onDestroy plays the matching exit slide downward.
        ctx.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }

    //----------- 绑定事件 ------------

    private void bindClickListeners() {
        emptyCreateButton.setOnClickListener(this);
        moveHereButton.setOnClickListener(this);
        createDirButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void observeViewModel() {
        viewModel = FolderSelectViewModel.obtain(this);
        // Tells the shared provider not to show files before any folder loads.
        viewModel.getDataProvider().setShowFile(false);

        // 文件列表更新
        viewModel.getResultLiveData().getFolderResultData().observe(this, new Observer<FolderResult>() {
            @Override
            public void onChanged(@Nullable FolderResult data) {
                // A null emission is ignored, so the current folder, breadcrumb and list keep
                // their last state.
                if (null != data) {
                    currentFolder = FolderNav.getFolderTitle(data);
                    fileAdapter.updateFolder(currentFolder);

                    // The breadcrumb path comes from the provider for the new folder, but it is
                    // applied only after showFileList has updated the list and bottom bar.
                    List<FolderNav> navList = viewModel.getDataProvider().getNavList(currentFolder);
                    showFileList(data);

                    folderCrumb.setItems(navList);
                    folderCrumb.notifyDataSetChanged();
                }
            }
        });

        // 文件移动成功
        viewModel.getResultLiveData().getMoveFileData().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject object) {
                // Posts the same GFEvent code 100 that refreshCurrentFolder posts, so listeners
                // learn that group files changed.
                EventBus.getDefault().post(new GFEvent(100));
                Intent intent = new Intent();
                // With no folder loaded yet, the intent carries no extras but RESULT_OK is still
                // returned.
                if (null != currentFolder) {
                    intent.putExtra(EXTRA_MOVE_TYPE, EXTRA_MOVE_TYPE_FILE);
                    intent.putExtra(EXTRA_MOVE_TO_FOLDER_ID, currentFolder.folderId);
                    intent.putExtra(EXTRA_MOVE_TO_FOLDER_NAME, currentFolder.folderName);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 文件夹移动成功
        viewModel.getResultLiveData().getMoveFolderData().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject object) {
                EventBus.getDefault().post(new GFEvent(100));
                Intent intent = new Intent();
                if (null != currentFolder) {
                    // A distinct type value from EXTRA_MOVE_TYPE_FILE lets the caller tell a
                    // folder move from a file move.
                    intent.putExtra(EXTRA_MOVE_TYPE, "move_folder");
                    intent.putExtra(EXTRA_MOVE_TO_FOLDER_ID, currentFolder.folderId);
                    intent.putExtra(EXTRA_MOVE_TO_FOLDER_NAME, currentFolder.folderName);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 文件夹创建成功
        viewModel.getResultLiveData().getCreateDirData().observe(this, new Observer<CreateDirResult>() {
            @Override
            public void onChanged(@Nullable CreateDirResult data) {
                if (null != data) {
                    // Reloads the current folder so a newly created subfolder shows up in the
                    // list.
                    refreshCurrentFolder();
                }
            }
        });
    }

    /**
     * 返回刷新当前文件夹
     */
    private void refreshCurrentFolder() {
        // Falls back to the provider's current nav while no result exists; if both are null
        // nothing reloads, but the event is still posted.
        FolderNav folderTitle = currentFolder;
        if (null == folderTitle) {
            folderTitle = viewModel.getDataProvider().getCurrentNav();
        }
        if (null != folderTitle) {
            viewModel.loadFolder(
                    mGroupId, folderTitle.folderId,
                    folderTitle.folderName, 0, 0,
                    20, null, true);
        }
        EventBus.getDefault().post(new GFEvent(100));
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one folder level; the activity closes only when the provider reports
        // no parent nav.
        boolean navigated = navigateUpFolder();
        if (!navigated) {
            super.onBackPressed();
        }
    }

    private boolean navigateUpFolder() {
        FolderNav parentFolder = viewModel.getDataProvider().getParentNav();
        if (null != parentFolder) {
            viewModel.loadFolder(
                    mGroupId, parentFolder.folderId,
                    parentFolder.folderName, 0, 0,
                    20, null, true);
            return true;
        }
        return false;
    }

    private void adjustEmptyViewMargin() {
        // Runs only while the empty page is visible, because it repositions the empty content
        // under the title bar and breadcrumb.
        if (emptyView.getVisibility() == View.VISIBLE) {
            View contentView = emptyView.findViewById(R.id.rl_empty_twink);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // With density 2, this is 96 px and the breadcrumb height is 112 px; if the title bar
            // is 150 px, topMargin is 262 px when the breadcrumb is shown and 150 px when it is
            // hidden.
            int bottomOffset = ScreenUtils.dip2px(this, 48);
            int bottomHeight = ScreenUtils.dip2px(this, 56);
            lp.bottomMargin = bottomOffset;
            int topMargin = TitleBarAnimations.getTitleBarHeight(this);
            // 文件夹导航显示时，顶部EmptyContent布局需下移导航栏的高度
            if (folderTitleLayout.getVisibility() == View.VISIBLE) {
                topMargin += bottomHeight;
            }
            lp.topMargin = topMargin;
            contentView.setLayoutParams(lp);
        }
    }

    //---------------- initView --------------

    private RefreshController refreshController;

    private String mGroupId;

    private boolean isAdmin;

    /**
     * 待移动的文件列表
     */
    private List<KdFileInfo> selectedFiles;

    private boolean canCreateFolder() {
        // Creating folders is allowed for a group manager or when the caller passed the admin
        // flag.
        return GroupFileHelper.isGroupManager(mGroupId) || isAdmin;
    }

    /**
     * 加载根目录
     */
    private void loadRootFolder() {
        // 加载根目录
        viewModel.loadFolder(mGroupId, "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0,
                20, null, true);
    }

    /**
     * Bottom bar of create folder | move here
     */
    private void updateBottomBar() {
        // fileEmpty checks the adapter's list and folderEmpty asks the provider; both values drive
        // the empty page and the bottom bar together.
        boolean fileEmpty = DeviceUtils.isEmpty(fileAdapter.getDataList());
        boolean folderEmpty = viewModel.getDataProvider().isFolderEmpty();
        updateEmptyState(fileEmpty, folderEmpty);

        // 文件和文件夹都空才隐藏底部按钮
        if (folderEmpty && fileEmpty) {
            bottomBar.setVisibility(View.GONE);
            bottomSpacer.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        bottomSpacer.setVisibility(View.VISIBLE);

        // The divider and the create button show only when the provider reports an empty folder
        // list and the user may create folders.
        bottomDivider.setVisibility(folderEmpty && canCreateFolder() ? View.VISIBLE : View.GONE);
        // 显示“新建目录”按钮
        createDirButton.setVisibility(folderEmpty && canCreateFolder() ? View.VISIBLE : View.GONE);

        moveHereButton.setVisibility(View.VISIBLE);
        boolean enabled = canMoveHere();
        moveHereButton.setEnabled(enabled);
        // An enabled button gets a color selector, while a disabled one gets a fixed color.
        moveHereButton.setTextColor(ResourcesCompat.getColorStateList(getResources(),
                enabled ? R.color.color_selector_fc18_50 : R.color.theme_fc18_50, null));
    }

    /**
     * 判断是否可以执行移动操作
     *
     * @return 是否可执行移动
     */
    private boolean canMoveHere() {
        FolderNav curr = currentFolder;
        if (null == curr) {
            curr = viewModel.getDataProvider().getCurrentNav();
        }
        // A target is refused if it is the source folder or its parent; for example, with source
        // "12" and parent "3", browsing "12" or "3" gives false and browsing "7" gives true.
        return null != curr && !TextUtils.equals(currentFolderId, curr.folderId)
                && !TextUtils.equals(parentFolderId, curr.folderId);
    }

    private void moveFilesHere() {
        // Does nothing without selected files, a group id, or a loaded folder with an id; unlike
        // canMoveHere, it never falls back to the provider's current nav.
        if (DeviceUtils.isEmpty(selectedFiles) || TextUtils.isEmpty(mGroupId)
                || null == currentFolder || TextUtils.isEmpty(currentFolder.folderId)) {
            return;
        }
        viewModel.moveFiles(mGroupId, selectedFiles, currentFolder.folderId);
    }

    private void readIntentExtras() {
        Intent intent = SelectMoveFolderActivity.this.getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
            isAdmin = intent.getBooleanExtra(EXTRA_IS_ADMIN, false);
            // Reads back the list that start stored under EXTRA_FILE_LIST.
            selectedFiles = DeviceUtils.cast(intent.getSerializableExtra(EXTRA_FILE_LIST));
            currentFolderId = intent.getStringExtra(EXTRA_FOLDER_ID);
            parentFolderId = intent.getStringExtra(EXTRA_FATHER_ID);
            // An empty source id means the root, so while the root is shown the move button stays
            // disabled.
            if (TextUtils.isEmpty(currentFolderId)) {
                currentFolderId = "0";
            }
        }
    }

    //列表重置时 滑动到最顶部
    private void scrollToTopIfReset(ListFileResult result) {
        // A result that replaces the whole list scrolls back to the first row; appended pages keep
        // their position.
        if (result.isNeedResetAll()) {
            if (fileListView != null) {
                fileListView.scrollToPosition(0);
            }
        }
    }

    private void initView() {
        closeButton = (TextView) findViewById(R.id.fd_nav_close);

        bottomBar = findViewById(R.id.llBottom);
        createDirButton = (TextView) findViewById(R.id.tvBottomCreateDir);
        bottomSpacer = findViewById(R.id.bottomSpacer);
        moveHereButton = (TextView) findViewById(R.id.tvBottomMoveHere);
        emptyMessage = (TextView) findViewById(R.id.tvEmptyMsg);
        bottomDivider = findViewById(R.id.divider);
        emptyCreateButton = findViewById(R.id.btnEmptyCreate);
        contentLayout = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.rl_move_folder_empty);

        // Unchecked generic cast; the layout view must be a NavCrumbView that holds FolderNav
        // items.
        folderCrumb = (NavCrumbView<FolderNav>) findViewById(R.id.folderNavCrumb);
        folderTitleLayout = findViewById(R.id.ll_folder_title);
        fileListView = (RecyclerView) findViewById(R.id.fileListRv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        fileListView.setLayoutManager(mLayoutManager);
        List<KdFileInfo> dataList = new ArrayList<>();
        GroupFileDataProvider dataProvider = viewModel.getDataProvider();
        // The provider is set to select mode and given the group and admin flag before the adapter
        // is built on it, so the adapter sees these settings from the start.
        dataProvider.setSelectMode(true);
        dataProvider.setAdmin(isAdmin);
        dataProvider.setGroupId(mGroupId);
        fileAdapter = new CommonTabAdapter(this, dataList, dataProvider,
                "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        fileAdapter.onItemSelected(this);
        fileListView.setAdapter(fileAdapter);

        List<FolderNav> navList = new ArrayList<>();
        // The breadcrumb shows one default entry until the first folder result replaces its items.
        navList.add(FolderNav.getFirstDefault());
        NavCrumbAdapter<FolderNav> navAdapter = new NavCrumbAdapter<FolderNav>(this, navList);
        folderCrumb.setDataSource(navAdapter);
        folderCrumb.setOnCrumbItemClickListener(new NavCrumbView.OnCrumbItemClickListener<FolderNav>() {
            @Override
            public void onCrumbItemClick(FolderNav nav, int position) {
                // Tapping the crumb of the folder already shown does nothing; the root id "0" is
                // loaded through its own branch.
                if (currentFolder == null || !TextUtils.equals(nav.folderId, currentFolder.folderId)) {
                    if (TextUtils.equals(nav.folderId, "0")) {
                        // 展示全部群文件
                        viewModel.loadFolder(mGroupId, "0",
                                "0", 0, 0,
                                20, null, true);
                    } else {
                        // 展示所选文件夹
                        viewModel.loadFolder(mGroupId, nav.folderId,
                                nav.folderName, 0, 0,
                                20, null, true);
                    }
                }
            }
        });

        // The refresh controller receives the source and parent ids, and this activity handles
        // loading for both the list layout and the empty-page layout.
        refreshController = new RefreshController((TwinklingRefreshLayout) findViewById(R.id.rl_twink),
                fileAdapter, currentFolderId, parentFolderId);
        refreshController.setLoadListener(this);
        new EmptyStateController((TwinklingRefreshLayout) findViewById(R.id.rl_empty_twink),
                fileAdapter).setLoadListener(this);
    }

    /**
     * 根据双方是否为空来展示空页面
     */
    private void updateEmptyState(boolean fileEmpty, boolean folderEmpty) {
        // An empty list swaps the content layout for the empty page, even when folders exist at
        // other levels.
        emptyView.setVisibility(fileEmpty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(fileEmpty ? View.GONE : View.VISIBLE);

        // The in-page create button and the fuller message appear only when the provider also
        // reports no folders.
        emptyCreateButton.setVisibility(fileEmpty && folderEmpty && canCreateFolder() ?
                View.VISIBLE : View.GONE);
        emptyMessage.setText(fileEmpty && folderEmpty ?
                R.string.gf_no_folder_all : R.string.gf_no_folder);
        // 两个都为空的情况下隐藏顶部面包屑
        folderTitleLayout.setVisibility(folderEmpty && fileEmpty ? View.GONE : View.VISIBLE);
        // 文件夹导航显示状态变化后，需要重新调整顶部EmptyContent布局位置
        adjustEmptyViewMargin();
    }

    @Override
    public void onFolderRefresh(String folderId, String folderName, String currentFolderId) {
        refreshCurrentFolder();
    }

    @Override
    public void onNavFolderChanged(FileListCursor viewFile) {
    }

    protected void showFileList(ListFileResult result) {
        // The adapter data is set before updateBottomBar, because that method reads the adapter
        // list to decide visibility.
        refreshController.setResetAll(result.isNeedResetAll());
        refreshController.setData(20, result);
        refreshController.finishLoading();
        updateBottomBar();
        scrollToTopIfReset(result);
    }

    @Override
    public void onFileSelected(String fid, int position, KdFileInfo kdFileInfo) {
        // Tapping a list item opens it as a folder through the same first-page load as other
        // navigation.
        viewModel.loadFolder(
                mGroupId, kdFileInfo.getFileId(),
                kdFileInfo.getFileName(), 0, 0,
                20, null, true);
    }

    // !--------------------- GroupFileListLoader.OnFileLoadListener --------------------
    @Override
    public void onLoadMore(String groupId, String folderId,
                           String fatherId, FileListCursor viewFile) {
        // Passes false as the last flag, while every first-page loadFolder call here passes true.
        viewModel.loadMore(groupId, folderId, fatherId, viewFile, false);
    }

    @Override
    public void onFolderSelected(String fid, boolean ok, int position, KdFileInfo kdFileInfo) {
        // Same action as onFileSelected: the chosen item's id and name become the next folder to
        // load.
        viewModel.loadFolder(
                mGroupId, kdFileInfo.getFileId(),
                kdFileInfo.getFileName(), 0, 0,
                20, null, true);
    }

    @Override
    public void onFileAction(KdFileInfo kdFileInfo, int action) {
    }

    // -------------------- onClick ---------------

    @Override
    public void onClick(View v) {
        // The create button and the empty-page create button open the same dialog, which reports
        // through the view model's create-dir LiveData.
        if (v == closeButton) {
            finish();
        } else if (v == createDirButton || v == emptyCreateButton) {
            viewModel.getCreateDirHelper().showCreateDirDialog(this, mGroupId, viewModel);
        } else if (v == moveHereButton) {
            moveFilesHere();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras first, then the view model, the views, the root load and
        // finally the click listeners, which need the views to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_folder);
        StatusBarUtils.setStatusBarColorRes(this, R.color.fc6, false);

        readIntentExtras();
        observeViewModel();
        initView();
        loadRootFolder();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared provider before the activity is torn down, then plays the downward
        // exit animation.
        viewModel.getDataProvider().release();
        super.onDestroy();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }
}
