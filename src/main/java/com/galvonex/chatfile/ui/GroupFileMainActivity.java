/*
 * Main screen for a group's files. A tab bar is kept in step with a view pager that holds a
 * common-files page and a media-files page. A batch mode lets the user select files and then
 * forward, move or delete them. onCreate sets up the view model first, and it starts loading the
 * group's root folder for both pages. Views, fragments and click handlers are set up next.
 * Selection lives in the file config's selected map. Batch mode is stored both as a flag on that
 * config and as a LiveData value in the batch state; enterBatchMode and exitBatchMode change both
 * together and show or hide the bottom action bar. Results from other screens are handled here
 * first and then passed on to the current fragment.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.helper.MoreMenuPopup;
import com.galvonex.chatfile.listener.GroupFileCallback;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.ui.activity.KdFileMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群文件主页面
 *
 */
public class GroupFileMainActivity extends SwipeBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnTabSelectListener, GroupFileCallback {

    /**
     * Both request codes are checked in onActivityResult; the upload code is also used when
     * launching the file picker.
     */
    private static final int REQUEST_CODE_DETAIL_SHARE = 0x68;
    private static final int REQUEST_CODE_UPLOAD = 0x64;


    private TextView moreButton;
    private View cancelButton;
    private View backButton;
    private View bottomBar;
    private View bottomSpacer;


    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private GroupFilePageAdapter pageAdapter;
    /**
     * Tab index to open first, taken from the intent and 0 when absent.
     */
    private int anchorTabPos;

    private String mGroupId;
    private boolean isAdmin;
    /**
     * Created in bindClicks, so the more menu exists only after onCreate has finished.
     */
    private MoreMenuPopup moreMenu;

    private GroupFileViewModel viewModel;
    private View forwardButton;
    private ImageView imgForward;
    private View moveButton;
    private ImageView imgMove;
    private View deleteButton;
    private ImageView imgDelete;

    private void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("EXTRA_GROUP_ID");
            isAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false);
            anchorTabPos = intent.getIntExtra("EXTRA_ANCHOR_TAB_POS", 0);
        }
    }

    public static void start(Activity activity, String groupId, boolean isAdmin, int anchorTabPos) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra("EXTRA_ANCHOR_TAB_POS", anchorTabPos);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivity(intent);
    }


    /**
     * Same extras as start, but a result is returned to the caller, for example after a successful
     * upload.
     */
    public static void startForResult(Activity activity, String groupId, boolean isAdmin, int anchorTabPos, int requestCode) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra("EXTRA_ANCHOR_TAB_POS", anchorTabPos);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivityForResult(intent, requestCode);
    }


    private void bindClicks() {
        moreMenu = new MoreMenuPopup(this, this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
    }


    /**
     * A null list means nothing is selected and getSelectedFiles has already shown a toast.
     */
    private void moveSelected() {
        final List<KdFileInfo> fileInfoList = getSelectedFiles();
        if (fileInfoList == null) {
            return;
        }
        viewModel.getFileOperator().moveFiles(this, mGroupId, isAdmin, fileInfoList);
    }

    /**
     * Action icons and their containers are enabled only when the selected map is non-empty;
     * initView calls this once, and it is public so that selection changes elsewhere can refresh
     * it.
     */
    public void updateActionButtons() {
        boolean enabled;
        if (!(viewModel.getFileConfig().getSelectedMap().size() > 0)) {
            enabled = false;
        } else {
            enabled = true;
        }

        imgForward.setEnabled(enabled);
        imgDelete.setEnabled(enabled);
        imgMove.setEnabled(enabled);



        moveButton.setEnabled(enabled);
        forwardButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    private void shareSelected() {
        final List<KdFileInfo> models = getSelectedFiles();
        if (models == null) {
            return;
        }
        viewModel.getFileOperator().forwardFiles(this, models);
    }

    private void deleteSelected() {
        final List<KdFileInfo> models = getSelectedFiles();
        if (models == null) {
            return;
        }
        viewModel.getFileOperator().deleteFiles(this, mGroupId, isAdmin, models, viewModel);
    }

    /**
     * Must run after readIntent, because the group id and admin flag come from the intent. Folders
     * stay visible on this screen. Both root loads are skipped when the group id is null or empty.
     */
    private void initViewModel() {
        viewModel = GroupFileViewModel.of(this);

        viewModel.getFileConfig().setAdmin(isAdmin);
        viewModel.getFileConfig().setHideFolders(false);
        if (!TextUtils.isEmpty(mGroupId)) {
            viewModel.loadCommonFiles(mGroupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 20, null, true);
            viewModel.loadMediaFiles(mGroupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 32, null, true);
        }
    }

    /**
     * Returns null, after showing a toast, when nothing is selected; otherwise returns a new list
     * of the map's values, ordered by HashMap iteration rather than by selection order.
     */
    @Nullable
    private List<KdFileInfo> getSelectedFiles() {
        final HashMap<String, KdFileInfo> kdFileInfoHashMap = viewModel.getFileConfig().getSelectedMap();
        if (kdFileInfoHashMap.size() <= 0) {
            ToastUtil.showToast(this, R.string.gf_tip_no_select);
            return null;
        }

        List<KdFileInfo> kdFileInfos = new ArrayList<>();
        if (kdFileInfoHashMap.size() > 0) {
            for (Map.Entry<String, KdFileInfo> stringKdFileInfoEntry : kdFileInfoHashMap.entrySet()) {
                kdFileInfos.add(stringKdFileInfoEntry.getValue());
            }
        }
        return kdFileInfos;
    }


    /**
     * Returns true only when batch mode was active and has just been left, so that onBackPressed
     * can consume the press.
     */
    private boolean cancelSelectionIfNeeded() {
        if (viewModel.getFileConfig().isBatchMode()) {
            exitBatchMode();
            return true;
        }
        return false;
    }

    /**
     * Reverses enterBatchMode, restoring the header buttons, clearing the flag and the selection,
     * posting false to observers and hiding the action bar.
     */
    private void exitBatchMode() {
        moreButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        viewModel.getFileConfig().setBatchMode(false);
        viewModel.getFileConfig().clearSelected();
        viewModel.getBatchState().getBatchMode().setValue(false);
        setBottomBarVisible(false);
    }

    /**
     * Null before the page adapter exists; otherwise it is the fragment at the pager's current
     * index.
     */
    private BaseGroupFileFragment currentFragment() {
        if (pageAdapter != null && viewPager.getCurrentItem() >= 0) {
            return pageAdapter.getFragmentAt(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }


    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the bounds are set from its
     * minimum size before the red dot is attached.
     */
    private void updateMoreButton() {
        Drawable drawable = getResources().getDrawable(R.drawable.red_circle_btn_small);
        if (FeatureSwitchUtil.isShowMoreRedDot()) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreButton.setCompoundDrawables(null, null, drawable, null);
        } else {
            moreButton.setCompoundDrawables(null, null, null, null);
        }
        moreButton.setText(DeviceUtils.getStringById(R.string.more));
    }

    /**
     * Opening the menu clears the red-dot switch, sets RESULT_OK for the caller and redraws the
     * button without the dot; nothing happens if no fragment is current.
     */
    private void onMoreClick(View view) {
        final BaseGroupFileFragment currentFragment = currentFragment();
        if (currentFragment != null) {
            FeatureSwitchUtil.setShowMoreRedDot(false);
            setResult(Activity.RESULT_OK);
            updateMoreButton();
            moreMenu.show(view, GroupFileHelper.getMenuType(pageAdapter), false);
        }
    }

    /**
     * Admin is true only if the cached group exists and reports the current user as manager; a
     * group missing from the cache opens without admin rights.
     */
    public static void startForGroup(Activity fragment, String groupId, int anchorTabPos) {
        final Group group = Cache.loadGroup(groupId);
        start(fragment, groupId, group != null && group.isGroupManagerIsMe(), anchorTabPos);
    }

    /**
     * The spacer is toggled together with the bar, and the enter animation plays only when the bar
     * is shown.
     */
    private void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomSpacer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            Animation dialogEnter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
            bottomBar.startAnimation(dialogEnter);
        }
    }


    @Override
    public void onUploadClick() {
        TraceUtil.traceEvent(null, "groupfile_folder_upload");
        KdFileMainActivity.start(GroupFileMainActivity.this, mGroupId,
                null, null, true, REQUEST_CODE_UPLOAD);
    }


    /**
     * INVISIBLE, unlike GONE, keeps the more button's space in the header while it is hidden.
     */
    @Override
    public void enterBatchMode() {
        moreButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        viewModel.getFileConfig().setBatchMode(true);
        viewModel.getBatchState().getBatchMode().setValue(true);
        setBottomBarVisible(true);
        TraceUtil.traceEvent(null, "groupfile_more_batch");
    }

    private void initView() {
        backButton = findViewById(R.id.gf_nav_head_iv_back);
        cancelButton = findViewById(R.id.gf_nav_head_iv_cancel);
        moreButton = (TextView) findViewById(R.id.gf_nav_more);
        tabLayout = (CommonTabLayout) findViewById(R.id.gf_common_tab);
        bottomBar = findViewById(R.id.ll_bottom);
        bottomSpacer = findViewById(R.id.bottomSpacer);

        deleteButton = findViewById(R.id.delete_btn);
        forwardButton = findViewById(R.id.forward_btn);
        moveButton = findViewById(R.id.move_btn);

        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgMove = (ImageView) findViewById(R.id.img_move);
        imgForward = (ImageView) findViewById(R.id.img_forward);
        updateMoreButton();
        updateActionButtons();


        final ArrayList<CustomTabEntity> tabData = GroupFileHelper.getTabEntities();
        GroupFileHelper.initTabs(tabLayout, tabData);
        tabLayout.setTabData(tabData);
        tabLayout.setCurrentTab(anchorTabPos);
        GroupFileHelper.refreshTabStyle(tabLayout);
        tabLayout.setOnTabSelectListener(this);

        final GroupTransfer groupTransfer = new GroupTransfer(mGroupId, isAdmin);
        final ArrayList<BaseGroupFileFragment> fragments = new ArrayList<>();
        fragments.add(TabCommonFilePage.newInstance(groupTransfer));
        fragments.add(TabMediaFilePage.newInstance(groupTransfer));

        viewPager = (NoScrollViewPager) findViewById(R.id.gf_viewpager);
        pageAdapter = new GroupFilePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);

        // Math.max keeps a negative anchor from reaching the pager, while the tab bar receives the
        // raw value above. ViewPager raises an offscreen limit below 1 to its default of 1.
        viewPager.setCurrentItem(Math.max(0, anchorTabPos));
        viewPager.setScroll(true);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setSmooth(true);
        viewPager.addOnPageChangeListener(this);
    }


    /**
     * Tab selection moves the pager, and onPageSelected moves the tab, which keeps the two in
     * step.
     */
    @Override
    public void onTabSelect(final int position) {
        GroupFileHelper.refreshTabStyle(tabLayout);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(final int position) {
        GroupFileHelper.refreshTabStyle(tabLayout);
    }


    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        tabLayout.setCurrentTab(position);
        GroupFileHelper.refreshTabStyle(tabLayout);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A successful upload passes its result data back to the caller and finishes this screen. A
     * successful share with data leaves batch mode. In every case, even after finish has been
     * called, the result is then handed to the current fragment.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPLOAD) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_DETAIL_SHARE) {

            if (resultCode == RESULT_OK && data != null) {
                cancelSelectionIfNeeded();
            }
        }
        final BaseGroupFileFragment currentFragment = currentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * While batch mode is on, back only leaves batch mode and keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        if (cancelSelectionIfNeeded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        if (v == backButton) {
            finish();
        } else if (v == moreButton) {
            onMoreClick(v);
        } else if (v == cancelButton) {
            cancelSelectionIfNeeded();
        } else if (v == deleteButton) {
            deleteSelected();
        } else if (v == forwardButton) {
            shareSelected();
        } else if (v == moveButton) {
            moveSelected();
        }
    }

    /**
     * The order matters: initViewModel needs the group id from readIntent, initView reads the view
     * model in updateActionButtons, and bindClicks needs the views that initView found.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file_main);
        StatusBarUtils.setStatusBarColorRes(this, R.color.fc6, false);
        readIntent();
        initViewModel();
        initView();
        bindClicks();
    }


    /**
     * Releases the page adapter, if one was created, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (pageAdapter != null) {
            pageAdapter.onRelease();
        }
        super.onDestroy();
    }
}
