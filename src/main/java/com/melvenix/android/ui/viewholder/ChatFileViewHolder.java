/*
 * Runs a group's file screen with four tabs (recent, documents, images, other), fetching each
 * tab's list from the server one page at a time through a presenter and caching the pages per tab
 * so that returning to a tab replays them. onShow binds the views, builds a RecyclerView with a
 * header row and a loading footer, then selects the initial tab. setCurrentIndex either rebuilds
 * the list from a tab's cache or calls loadFiles, and the presenter answers through the
 * FileListView callbacks, which append to the caches, advance the paging counters and set the
 * footer state. A batch mode, entered from the title-bar menu, lets the user check up to 10 files
 * to move, delete or forward, with owner checks for non-admins. Results from the preview, picker,
 * directory-chooser and subfolder screens come back through onActivityResult, keyed by request
 * codes 99 to 103.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dailog.MoreMenuDialog;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewHelper;
import com.melvenix.android.ui.baseview.impl.FileActionDialog;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.ui.model.ChatImgListItem;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileManagePresenter;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.FileInfoConverter;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.GroupRecentFileRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.utils.ChatUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 群文件
 */
@Deprecated
public class ChatFileViewHolder extends EmotionPanelBase implements View.OnClickListener, FileManagePresenter.FileListView {

    /**
     * Host screen: it supplies the title bar and every view found in onShow, launches the other
     * screens, and receives their results.
     */
    private ChatFilesActivity activity;

    private LinearLayout contentLayout;
    private LinearLayout noFileView;
    private TextView uploadFileText;

    /**
     * The four loaded flags are set by markLoadComplete once a tab has reached its last page.
     * setCurrentIndex reads them when it replays a cache, choosing the TheEnd footer over Idle.
     */
    private boolean docLoaded;
    private boolean imageLoaded;
    private boolean otherLoaded;
    private boolean recentLoaded;

    /**
     * Holds the rows currently on screen. It is created in onShow, shares its item list with the
     * adapter and receives selectedFiles through setData, so onShow must run before any method
     * that touches it.
     */
    private FileItemList fileListHelper;

    private String mGroupId;
    private ImageView countImage;
    /**
     * Admins may delete or move every selected file; other users are limited to files they own.
     */
    private boolean isAdmin;

    private View bottomSplitLine, dividerLine;
    private View imgDelete, imSendMsg, ivForward;
    private LinearLayout bottomLayout;
    private LinearLayout moveBtn;
    private LinearLayout deleteBtn;
    private LinearLayout forwardBtn;

    /**
     * Holds a color resource id, not a resolved color, so each use passes it through getColor.
     */
    private int themeColor;

    private View recentIndicator, docIndicator, imgIndicator, otherIndicator;
    private TextView recentTab, docTab, imgTab, otherTab;

    /**
     * Starts at -1 so the equality guard in setCurrentIndex cannot skip the first tab selection,
     * since -1 matches no tab.
     */
    private int mCurrentIndex = -1;
    private int initialIndex = -1;

    /**
     * The tab indices are constant variables, which lets them serve as case labels in the switches
     * below.
     */
    private final int tabRecent = 0;
    private final int tabDoc = 1;
    private final int tabImg = 2;
    private final int tabOther = 3;

    private RecyclerView fileRecyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private LoadingFooter loadingFooter;

    /**
     * Page size sent with every request. A page that arrives with fewer items is treated as the
     * last one.
     */
    private final int PAGESIZE = 21;
    private final int listPageCap = 8;

    private View headerContent, addDirectoryItem;

    /**
     * The per-tab caches grow page by page in onFilesAppended and onFilesLoaded, and only
     * reloadAll clears them.
     */
    private List<KdFileInfo> docFiles;
    private List<KdFileInfo> imageFiles;
    private List<KdFileInfo> otherFiles;
    private List<KdFileInfo> recentFiles;
    /**
     * Files checked in batch mode, capped at 10 by toggleSelect. The same list instance is handed
     * to fileListHelper in onShow.
     */
    private List<KdFileInfo> selectedFiles;
    /**
     * docOffset, imageOffset and otherOffset count the non-empty pages received per tab. Image and
     * other requests multiply the count by PAGESIZE to get the server offset, while recentOffset
     * is never advanced.
     */
    private int recentOffset = 0, docOffset = 0, imageOffset = 0, otherOffset = 0;
    /**
     * Server cursors for the recent and document tabs, overwritten from the callback arguments
     * after each page. Both tabs share them, so setCurrentIndex resets them before a first load.
     */
    private int folderOffset = 0, fileOffset = 0;
    /**
     * Written in onScrolled and compared against the last adapter position when scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * 1 while in batch mode, 0 otherwise. The item click listener and the divider decoration read
     * this alongside batchMode.
     */
    private int mode = 0;
    /**
     * Becomes true the first time any list shows rows, after which the "more" menu also offers
     * bulk operation.
     */
    private boolean bulkAvailable = false;

    // sub viewModel
    private FileManagePresenter presenter;

    // popup dialog
    private MoreMenuDialog popupDialog;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration dividerDecoration;

    /**
     * Builds the presenter, popup and layout manager but touches no views, because those are bound
     * in onShow. Each successful presenter operation shows its message and reloads every tab.
     */
    public ChatFileViewHolder(ChatFilesActivity activity, String groupId, int index, boolean isAdmin) {
        this.activity = activity;
        this.mGroupId = groupId;
        this.isAdmin = isAdmin;
        this.initialIndex = index;
        this.themeColor = R.color.theme_fc18;
        popupDialog = MoreMenuDialog.create(activity);
        presenter = new FileManagePresenter();
        presenter.setFileListView(this);
        presenter.setOperationCallback(new FileManagePresenter.FileOperationCallback() {
            @Override
            public void onOperationDone(int operation, String message, KdFileInfo info) {
                ToastUtil.show(ChatFileViewHolder.this.activity, message);
                // Creating, renaming or deleting can change lists on several tabs, so all caches
                // are dropped and the current tab is fetched again.
                reloadAll();
            }

            @Override
            public void onOperationFailed(String error) {
                ToastUtil.show(ChatFileViewHolder.this.activity, error);
            }
        });
        docFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        recentFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        // Starts with 3 columns. updateTabs switches to 1 column for every tab except images.
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header and footer take the full width, while every other row takes one cell.
                // With 3 spans, the header fills one row and the images follow three to a row.
                // headerFooterAdapter is assigned in onShow, before any layout calls this lookup.
                return headerFooterAdapter.isHeaderPosition(position)
                        || headerFooterAdapter.isFooterPosition(position)
                        ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // The decoration reads mCurrentIndex and mode each time it draws, so it follows tab and
        // batch changes without being replaced.
        dividerDecoration = new DividerGridItemDecoration(this.activity);
    }

    /**
     * Called when a page comes back short or empty, or when a finished cache is replayed.
     * currentType is a request type from getTabRequestType: 101 recent, 1 documents, 2 images, 3
     * other. It sets the footer to TheEnd, shows the empty view only if nothing was ever received
     * for that tab, and marks the tab loaded.
     */
    private void markLoadComplete(int currentType, boolean noData) {
        setFooterState(mCurrentIndex, LoadingFooter.State.TheEnd);
        switch (currentType) {
            case 101:
                // The recent tab is empty only when both cursors are still zero, which means the
                // first page itself had no data.
                if (fileOffset == 0 && folderOffset == 0 && noData) {
                    showEmptyState();
                }
                recentLoaded = true;
                break;
            case 1:
                // The document tab tests its cache size rather than noData, and its empty view
                // omits the upload link.
                if (docOffset == 0 && docFiles.size() == 0) {
                    showNoFileView(false);
                }
                docLoaded = true;
                break;
            case 2:
                // imageOffset rises only on non-empty pages, so zero here means no image ever
                // arrived.
                if (imageOffset == 0 && noData) {
                    showEmptyState();
                }
                imageLoaded = true;
                break;
            case 3:
                if (otherOffset == 0 && noData) {
                    showEmptyState();
                }
                otherLoaded = true;
                break;
        }
    }

    /**
     * A single footer serves all tabs, so whichTab does not change which footer is updated.
     */
    private void setFooterState(int whichTab, LoadingFooter.State status) {
        loadingFooter.setState(status);
        if (LoadingFooter.State.TheEnd == status) {
            // In the TheEnd state the footer text is blanked.
            loadingFooter.setText("");
        }
    }

    /**
     * The file type is judged by the icon resource its extension maps to. Images open in the
     * gallery, except when save is requested, in which case every file goes to the preview screen
     * with the download flag set.
     */
    private void openFile(KdFileInfo entity, boolean save) {
        if (entity == null) {
            return;
        }
        int res = ImageUitls.getFileResId(entity.getFileExt(), false);
        if (!save && R.drawable.v10_file_icon_image == res) {
            openImagePreview(entity);
        } else {
            openFilePreview(entity, save);
        }
    }

    /**
     * The LinkedHashMap order sets the display order. Choosing bulk operation enters batch mode:
     * the right title button is hidden and the left one becomes Cancel. Choosing the upload entry
     * opens the file picker.
     */
    private void showMoreMenu(LinkedHashMap<Integer, Integer> fileKeys, LinkedHashMap<Integer, Boolean> fileStates) {
        if (FeatureSwitchUtil.isMoreStyleEnabled()) {
            // 根据最长的菜单文字调整弹出窗口宽度
            adjustMenuWidth(fileKeys);
        }
        // 单击菜单选项
        popupDialog.show(activity, fileKeys, fileStates, new MoreMenuDialog.MoreMenuListener() {
            @Override
            public void onMenuItemClick(PopupMenuItem menuItem, int position) {
                popupDialog.dismiss();
                switch (menuItem.stringResId) {
                    case R.string.bulk_operation:
                        // The menu entries are rebuilt before batch mode starts.
                        refreshTopMenu();
                        // cancel() and updateTabs test batchMode, and setBatchMode then updates
                        // mode, the check boxes and the bottom bar.
                        batchMode = true;
                        setBatchMode(true);
                        activity.getTitleBar().setRightBtnStatus(View.GONE);
                        activity.getTitleBar().setLeftBtnText(DeviceUtils.getStringById(R.string.cancel));
                        TraceUtil.traceEvent(null, "groupfile_more_batch");
                        break;
                    case R.string.ext_181:
                        openMyFiles();
                        TraceUtil.traceEvent(null, "groupfile_folder_upload");
                        break;
                }
            }
        });
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Without a group id only an information dialog appears. Otherwise the typed name, read from
     * the view tag, must pass validateDirName before the presenter creates the folder. A success
     * then reloads every tab through the operation callback.
     */
    private void showNewFolderDialog() {
        if (StringUtils.isEmpty(mGroupId)) {
            DialogFactory.show(activity, "", activity.getString(R.string.say_hello), activity.getString(R.string.confirm), null);
        } else {
            DialogFactory.showInput(activity, activity.getResources().getString(R.string.input_dir_name),
                    "", "", activity.getResources().getString(R.string.cancel), null,
                    activity.getResources().getString(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            String folderName = (String) view.getTag();
                            ActivityGuard.dismissKeyboard(activity);
                            if (validateDirName(folderName)) {
                                presenter.createFolder(folderName, mGroupId);
                            }
                        }
                    }
                    , false);
        }
    }

    /**
     * The menu without the bulk entry, used until some list has shown rows.
     */
    private void showDefaultMoreMenu() {
        LinkedHashMap<Integer, Integer> fileKeys = new LinkedHashMap<>();// 显示顺序
        fileKeys.put(R.string.ext_181, null);// 上传文件
        LinkedHashMap<Integer, Boolean> fileStates = new LinkedHashMap<>();
        fileStates.put(R.string.ext_181, false);
        showMoreMenu(fileKeys, fileStates);
    }

    /**
     * The menu with upload listed first and bulk operation second.
     */
    private void showBatchMoreMenu() {
        LinkedHashMap<Integer, Integer> fileKeys = new LinkedHashMap<>();// 显示顺序
        fileKeys.put(R.string.ext_181, null);// 上传文件
        fileKeys.put(R.string.bulk_operation, null);// 批量操作
        LinkedHashMap<Integer, Boolean> fileStates = new LinkedHashMap<>();
        fileStates.put(R.string.ext_181, false);
        fileStates.put(R.string.bulk_operation, false);
        showMoreMenu(fileKeys, fileStates);
    }

    private boolean batchMode = false;

    /**
     * Every bottom-bar control is enabled exactly when at least one file is selected.
     */
    private void updateActionButtons() {
        bottomLayout.setEnabled(selectedFiles.size() > 0);

        imSendMsg.setEnabled(selectedFiles.size() > 0);
        imgDelete.setEnabled(selectedFiles.size() > 0);
        ivForward.setEnabled(selectedFiles.size() > 0);
        forwardBtn.setEnabled(selectedFiles.size() > 0);
        moveBtn.setEnabled(selectedFiles.size() > 0);
        deleteBtn.setEnabled(selectedFiles.size() > 0);
    }

    /**
     * Admins confirm and then delete the whole selection. A non-admin with no own files among the
     * selection only sees a notice. Otherwise a non-admin is warned and then only their own files
     * are deleted. Every dialog button ends with cancel(), which leaves batch mode.
     */
    private void confirmDeleteSelected() {
        if (isAdmin) {
            DialogFactory.show(activity,
                    null,
                    DeviceUtils.getStringById(R.string.tips_group_file_sure_delete),
                    DeviceUtils.getStringById(R.string.cancel),
                    new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            cancel();
                        }
                    },
                    DeviceUtils.getStringById(R.string.confirm),
                    new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            // find files created by current user
                            List<KdFileInfo> deletionList = new ArrayList<>();
                            for (KdFileInfo file : selectedFiles) {
                                // Ownership compares each file's owner id with the current user
                                // id, so every selected file needs a non-null owner id.
                                if (file.getOwnerId().equals(Me.get().getUserId())) {
                                    deletionList.add(file);
                                }
                            }

                            // The admin path passes the entire selection to the presenter.
                            presenter.deleteFiles(mGroupId, selectedFiles);
                            cancel();
                        }
                    });
        } else {
            if (!hasOwnSelectedFiles()) {
                DialogFactory.show(activity,
                        null,
                        DeviceUtils.getStringById(R.string.tips_group_file_delete_without_own_files),
                        DeviceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                cancel();
                            }
                        });
            } else {
                DialogFactory.show(activity,
                        null,
                        DeviceUtils.getStringById(R.string.tips_group_file_delete_maybe_without_permission),
                        DeviceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                cancel();
                            }
                        },
                        DeviceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                // find files created by current user
                                List<KdFileInfo> deletionList = new ArrayList<>();
                                for (KdFileInfo file : selectedFiles) {
                                    if (file.getOwnerId().equals(Me.get().getUserId())) {
                                        deletionList.add(file);
                                    }
                                }

                                // Only files owned by the current user reach the presenter on this
                                // path.
                                presenter.deleteFiles(mGroupId, deletionList);
                                cancel();
                            }
                        });
            }
        }
    }

    /**
     * Stops at the first selected file the current user owns. An empty selection returns false.
     */
    private boolean hasOwnSelectedFiles() {
        boolean hasOwnFiles = false;
        for (KdFileInfo file : selectedFiles) {
            if (file.getOwnerId().equals(Me.get().getUserId())) {
                hasOwnFiles = true;
                break;
            }
        }
        return hasOwnFiles;
    }

    /**
     * Follows the same owner rules as deletion. Admins skip the dialog and move the whole
     * selection at once. moveFiles opens the directory chooser under code 101, and
     * onActivityResult handles the chosen directory.
     */
    private void confirmMoveSelected() {
        if (isAdmin) {
            moveFiles(selectedFiles);
            // The file ids have already been copied into the chooser's arrays, so leaving batch
            // mode right away does not change what gets moved.
            cancel();
        } else {
            if (hasOwnSelectedFiles()) {
                // confirm with dialog
                DialogFactory.show(activity,
                        null,
                        DeviceUtils.getStringById(R.string.tips_group_file_move_maybe_without_permission),
                        DeviceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                cancel();
                            }
                        },
                        DeviceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                // find files created by current user
                                List<KdFileInfo> list = new ArrayList<>();
                                for (KdFileInfo file : selectedFiles) {
                                    if (file.getOwnerId().equals(Me.get().getUserId())) {
                                        list.add(file);
                                    }
                                }

                                moveFiles(list);
                                cancel();
                            }
                        });
            } else {
                DialogFactory.show(activity,
                        null,
                        DeviceUtils.getStringById(R.string.tips_group_file_move_without_own_files),
                        DeviceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.DialogConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                cancel();
                            }
                        });
            }
        }
    }

    /**
     * Offers the bulk entry once bulkAvailable is set.
     */
    private void refreshTopMenu() {
        updateRightButton();
        if (bulkAvailable) {
            showBatchMoreMenu();
        } else {
            showDefaultMoreMenu();
        }
    }

    /**
     * The style of the "more" button depends on a feature switch. The button's click listener
     * calls this again after opening the menu.
     */
    private void updateRightButton() {
        if (FeatureSwitchUtil.isMoreStyleEnabled()) {
            activity.getTitleBar().setRightBtnIconAndText(R.drawable.red_circle_btn_small, DeviceUtils.getStringById(R.string.more));
        } else {
            activity.getTitleBar().setRightBtnText(DeviceUtils.getStringById(R.string.more));
        }
    }

    private void showEmptyState() {
        showNoFileView(true);
    }

    /**
     * Opened under code 102, whose OK result reloads every tab.
     */
    private void openSubDirectory(String folderId, String folderName) {
        ChatDirectoryDetailActivity.start(activity, folderId, isAdmin, folderName, mGroupId, 102);
    }

    /**
     * 打开文件预览
     */
    private void openFilePreview(KdFileInfo entity, boolean save) {
        // Code 99 is used here, and its result only redraws the list. The owner passed along is
        // looked up in PersonCache for external groups and in Cache otherwise.
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        // attachGroupId changes the entity itself, so the caller's object also carries the group
        // id.
        KdFileInfo file = attachGroupId(entity);
        intent.putExtra("previewfile", file);
        intent.putExtra("startDownload", save);
        intent.putExtra("Extra_File_Is_Encrypted", entity.isEncrypted());
        intent.putExtra("fromwherekey", "fromwheremsgvalue");
        intent.putExtra("filefromdetail", ChatUtils.isExtGroup(mGroupId) ? PersonCache.getInstance().getPerson(file.getOwnerId(), true) : Cache.getPersonById(file.getOwnerId()));
        activity.startActivityForResult(intent, 99);
    }

    /**
     * Builds two arrays that stay parallel, each index holding one file's file id and message id.
     * An empty list returns without opening the chooser.
     */
    private void moveFiles(List<KdFileInfo> list) {
        if (list.size() == 0) {
            return;
        }
        String[] filesIds = new String[list.size()];
        String[] param_msgIds = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            filesIds[i] = list.get(i).getFileId();
            param_msgIds[i] = list.get(i).getMsgId();
        }
        TraceUtil.traceEvent("groupfile_batch_move");
        ChooseDirectoryActivity.startMultiple(activity, filesIds, mGroupId, param_msgIds, false, 101);
    }

    /**
     * Width is the 15dp padding in pixels, times the longest label's character count, times 2,
     * plus 150. On a density of 2.0 the padding is 30px, so a 4-character label gives 30*4*2+150 =
     * 390px.
     */
    private void adjustMenuWidth(LinkedHashMap<Integer, Integer> fileKeys) {
        String longestText = null;
        for (int res : fileKeys.keySet()) {
            String text = DeviceUtils.getStringById(res);
            if (longestText == null || text.length() > longestText.length()) {
                longestText = text;
            }
        }

        if (longestText != null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
            int width = padding * longestText.length() * 2 + 150;
            popupDialog.setWidth(width);
        }
    }

    /**
     * Showing the bar refreshes the enabled state of its buttons and plays the enter animation.
     * Hiding it has no animation.
     */
    private void setBottomBarVisible(boolean visible) {
        if (!visible) {
            bottomLayout.setVisibility(View.GONE);
            bottomSplitLine.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomSplitLine.setVisibility(View.VISIBLE);
            updateActionButtons();
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter);
            bottomLayout.startAnimation(anim);
        }
    }

    /**
     * isBottom controls the upload link: showEmptyState passes true, and the empty document tab
     * passes false.
     */
    private void showNoFileView(boolean isBottom) {
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.VISIBLE);
        if (isBottom)
            uploadFileText.setVisibility(View.VISIBLE);
        else
            uploadFileText.setVisibility(View.GONE);
    }

    /**
     * Changes the passed entity in place and returns that same object.
     */
    private KdFileInfo attachGroupId(KdFileInfo entity) {
        entity.setGroupId(mGroupId);
        return entity;
    }

    /**
     * Lists every file the owner of this entry has posted in the group.
     */
    private void openMyAllFiles(KdFileInfo entity) {
        Intent intent = new Intent(activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", mGroupId);
        intent.putExtra("extra_user_name", entity.getOwnerName());
        intent.putExtra("extra_user_id", entity.getOwnerId());
        activity.startActivity(intent);
    }

    /**
     * 打开图片预览,需要根据文件扩展名过滤出所有的图片文件,形成图片列表,然后得到被点击图片条目的index。
     */
    private void openImagePreview(KdFileInfo entity) {
        if (!fileListHelper.isEmpty()) {
            // find list of images files
            ArrayList<ImageInfo> infos = new ArrayList<>();
            int pos = -1;
            for (ListItem item : fileListHelper.getItems()) {
                KdFileInfo file = ((ChatImgListItem) item).getFileInfo();
                int res = ImageUitls.getFileResId(file.getFileExt(), false);
                if (res == R.drawable.v10_file_icon_image) {
                    // Each image in the gallery keeps its own encrypted flag.
                    infos.add(FileInfoConverter.toImageInfo(file, file.isEncrypted()));
                    if (entity.getFileId().equals(file.getFileId())) {
                        // pos counts images only. For rows [doc, image A, image B], tapping B
                        // gives pos 1.
                        pos = infos.size() - 1;
                    }
                }
            }

            if (pos >= 0) {
                ArrayList<ImageInfo> sliced = ImageListUtils.sliceAround(pos, infos);
                // The slice may not start at the first image, so the tapped file's index is looked
                // up again inside the slice.
                int index = ImageListUtils.indexOfFile(sliced, entity.getFileId());
                // The colleague flag is true for every group that is not external.
                MultiImagesFrameActivity.launchWithColleagueFlag(activity, "", sliced, index, !ChatUtils.isExtGroup(mGroupId), true);
            }
        }
    }

    /**
     * Checks in order: blank, illegal characters, then more than 15 characters. The first failure
     * shows an alert and returns false, so a 16-character name triggers only the length alert.
     * Folder creation and renaming both use this.
     */
    private boolean validateDirName(String name) {
        if (DisplayUtils.isBlank(name)) {
            showAlert(DeviceUtils.getStringById(R.string.directory_can_not_empty));
        } else if (!DisplayUtils.isValidName(name)) {
            showAlert(DeviceUtils.getStringById(R.string.dir_can_not_contain_illegal_string));
        } else if (name.length() > 15) {
            showAlert(DeviceUtils.getStringById(R.string.dir_can_not_more_than_15));
        } else {
            return true;
        }
        return false;
    }

    /**
     * A folder's file id doubles as the folder id of the subdirectory screen. Files open without
     * the save flag.
     */
    private void onFileItemClick(KdFileInfo item) {
        if (item == null) {
            return;
        }

        if (item.isFolder()) {
            openSubDirectory(item.getFileId(), item.getFileName());
        } else {
            openFile(item, false);
        }
    }

    /**
     * Fetches the tab's next page using its page counter. For the recent tab getTabOffset returns
     * 1, but loadFiles sends the cursors instead.
     */
    private void loadPage(int tabIndex) {
        loadFiles(tabIndex, getTabOffset(tabIndex));
    }

    /**
     * Reuses the folder-name prompt and validation for any rename. A successful rename reloads
     * every tab through the operation callback.
     */
    private void showRenameDialog(final String fileId) {
        DialogFactory.showInput(activity, activity.getResources().getString(R.string.input_dir_name),
                "", "", activity.getResources().getString(R.string.cancel), null,
                activity.getResources().getString(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        String fileName = (String) view.getTag();
                        ActivityGuard.dismissKeyboard(activity);
                        if (validateDirName(fileName)) {
                            presenter.renameFile(fileName, fileId, mGroupId);
                        }
                    }
                }
                , false);
    }

    private void showAlert(String message) {
        DialogFactory.show(activity, null, message, DeviceUtils.getStringById(R.string.btn_dialog_ok), null);
    }

    /**
     * When scrolling stops on the last adapter position, the next page is loaded. --itemCount
     * compares against itemCount-1: with a header, 21 files and a footer there are 23 items, so
     * loading starts once position 22 is visible.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Stops duplicate requests while a page is in flight and after the last page has
            // arrived.
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int size = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            if (size > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == --itemCount) {
                loadPage(mCurrentIndex);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // With no network, lastVisiblePosition keeps its old value, so the idle check compares
            // a stale position.
            if (!AppConfig2.isNetworkAvailable())
                return;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // GridLayoutManager is a subclass of LinearLayoutManager, so the grid manager used
                // here always matches this first branch.
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }
    };

    /**
     * The image tab adds rows in its grid form through addList, while the other tabs use
     * setListWithAdmin. A page shorter than PAGESIZE ends the tab, and a null or empty page goes
     * to markLoadComplete with noData true.
     */
    private void onDataLoaded(int type, List<KdFileInfo> entries) {
        if (!DeviceUtils.isEmpty(entries)) {
            int oldSize = fileListHelper.getSize();
            if (mCurrentIndex == tabImg) {// 如果是图片tab否列表布局不一样
                fileListHelper.addList(entries, false, 1);
            } else {// 其他tab共用一个列表布局
                fileListHelper.setListWithAdmin(entries, false, isAdmin);
            }

            // 设置footer状态
            if (entries.size() < PAGESIZE) {    // less than a full page
                markLoadComplete(type, false);
                setFooterState(mCurrentIndex, LoadingFooter.State.TheEnd);
            } else {
                setFooterState(mCurrentIndex, LoadingFooter.State.Idle);
            }

            // Adapter position 0 is the header, so new rows begin at oldSize+1. With 21 old rows
            // and a page of 21, the insert covers positions 22 to 42. Smaller lists get a full
            // refresh instead.
            if (oldSize >= PAGESIZE) {
                notifyItemsInserted(oldSize + 1, entries.size()); // header+old size+1
            } else {
                notifyAdapter();
            }
        } else {
            markLoadComplete(type, true);
        }
    }

    /**
     * Flips the row's check state and its membership in selectedFiles, then shows the count in the
     * title, so 3 selected reads "选择3项". Adding an 11th file shows a toast and returns before any
     * redraw.
     */
    private void toggleSelect(int position) {
        KdFileInfo info = fileListHelper.getItem(position);
        ChatImgListItem imgItem = null;
        if (selectedFiles.contains(info)) {
            selectedFiles.remove(info);
            updateActionButtons();
            imgItem = fileListHelper.getItemView(position);
            imgItem.setChecked(false);
        } else {
            if (10 == selectedFiles.size()) {
                ToastUtil.show(activity, R.string.choose_at_most_10);
                return;
            } else {
                selectedFiles.add(info);
                updateActionButtons();
                imgItem = fileListHelper.getItemView(position);
                imgItem.setChecked(true);
            }
        }
        String count = "";
        if (selectedFiles.size() > 0) {
            count = selectedFiles.size() + "项";
        }
        // With nothing selected the title shows only the prefix.
        activity.getTitleBar().setTopTitle("选择" + count);

        notifyAdapter();
    }

    /**
     * Folders get a rename entry. Files get the ext_498 entry, and also delete and move when the
     * user is an admin or the owner. Cancel is always last. The dialog's delete and rename
     * callbacks go through the presenter and showRenameDialog.
     */
    private void showItemMenu(int position) {
        final KdFileInfo info = fileListHelper.getItem(position);

        List<String> menuItems = new ArrayList<>();
        if (info.isFolder()) {
            menuItems.add(DeviceUtils.getStringById(R.string.rename));
        } else {
            menuItems.add(DeviceUtils.getStringById(R.string.ext_498));
            boolean ownerIsMe = info.getOwnerId().equals(Me.get().getUserId());
            if (isAdmin || ownerIsMe) {    // only admin/owner can delete
                menuItems.add(DeviceUtils.getStringById(R.string.delete));
                menuItems.add(DeviceUtils.getStringById(R.string.move));
            }
        }
        menuItems.add(DeviceUtils.getStringById(R.string.cancel));
        String[] menuArray = menuItems.toArray(new String[menuItems.size()]);
        FileActionDialog.showFileActions(activity, menuArray, info, mGroupId, info.getFolderId(), new FileActionDialog.FileActionListener() {
            @Override
            public void onFileDelete(KdFileInfo entity) {
                presenter.deleteFile(mGroupId, entity);
            }

            @Override
            public void onFileRename(String fileId) {
                showRenameDialog(fileId);
            }
        });
    }

    /**
     * Highlights the chosen tab's indicator and text, shows the header, and shows the new-folder
     * row only on the document tab outside batch mode. It sets 3 columns for images and 1
     * otherwise. mCurrentIndex is updated last, after the layout change.
     */
    private void updateTabs(int whichTab) {
        recentIndicator.setVisibility((whichTab == tabRecent) ? View.VISIBLE : View.INVISIBLE);
        docIndicator.setVisibility((whichTab == tabDoc) ? View.VISIBLE : View.INVISIBLE);
        imgIndicator.setVisibility((whichTab == tabImg) ? View.VISIBLE : View.INVISIBLE);
        otherIndicator.setVisibility((whichTab == tabOther) ? View.VISIBLE : View.INVISIBLE);
        recentTab.setTextColor(activity.getResources().getColor((whichTab == tabRecent) ? themeColor : R.color.fc2));
        docTab.setTextColor(activity.getResources().getColor((whichTab == tabDoc) ? themeColor : R.color.fc2));
        imgTab.setTextColor(activity.getResources().getColor((whichTab == tabImg) ? themeColor : R.color.fc2));
        otherTab.setTextColor(activity.getResources().getColor((whichTab == tabOther) ? themeColor : R.color.fc2));
        headerContent.setVisibility(View.VISIBLE);

        if (!batchMode && whichTab == tabDoc) {
            addDirectoryItem.setVisibility(View.VISIBLE);
        } else {
            addDirectoryItem.setVisibility(View.GONE);
        }

        // 媒体tab列表布局为3列其他tab为单列
        if (tabImg == whichTab) {
            gridLayoutManager.setSpanCount(3);
        } else {
            gridLayoutManager.setSpanCount(1);
        }
        // Every tab shares this one GridLayoutManager instance; only its span count differs.
        fileRecyclerView.setLayoutManager(gridLayoutManager);

        mCurrentIndex = whichTab;
    }

    /**
     * Maps a tab to the type number the GroupFileListRequest constructor expects, which differs
     * from the request type: documents 0, images 1, other 4. Recent uses its own request, so it
     * falls to -1.
     */
    private int mapTabToType(int tab) {
        switch (tab) {
            case tabDoc:
                return 0;

            case tabImg:
                return 1;

            case tabOther:
                return 4;

            default:
                return -1;
        }
    }

    /**
     * Returns the tab's page counter. Recent and unknown tabs fall through to 1.
     */
    private int getTabOffset(int tab) {
        switch (tab) {
            case tabRecent:
                break;    // not used
            case tabDoc:
                return docOffset;

            case tabImg:
                return imageOffset;

            case tabOther:
                return otherOffset;

            default:
                break;
        }

        return 1;
    }

    // 加载最近／文档／媒体／其他 这个tab请求类型
    private int getTabRequestType(int tab) {
        switch (tab) {
            case tabRecent:
                return 101;

            case tabDoc:
                return 1;

            case tabImg:
                return 2;

            case tabOther:
                return 3;

            default:
                return -1;
        }
    }

    /**
     * Does nothing if the tab is already shown. Otherwise it hides the empty view and either
     * fetches a first page or rebuilds the list from the tab's cache. After a replay the footer
     * becomes TheEnd for a finished tab and Idle otherwise.
     */
    private void setCurrentIndex(int whichTab) {
        if (mCurrentIndex == whichTab) {
            return;
        }

        updateTabs(whichTab);
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);

        switch (whichTab) {
            case tabRecent:
                // check if data exist in cache list
                if (recentFiles == null || recentFiles.isEmpty()) {
                    // init and reload data
                    fileOffset = 0;
                    folderOffset = 0;
                    loadFiles(tabRecent, recentOffset);
                } else {
                    fileListHelper.clear();
                    fileListHelper.setListWithAdmin(recentFiles, false, isAdmin);
                    notifyAdapter();
                    if (recentLoaded) {
                        markLoadComplete(getTabRequestType(tabRecent), false);
                    } else {
                        setFooterState(whichTab, LoadingFooter.State.Idle);
                    }
                }
                break;

            case tabDoc:
                // 在进入文件tab时检查并更新缓存的列表
                if (docFiles == null || docFiles.isEmpty()) {   // 检查size是否为0
                    // The document tab shares its cursors with the recent tab, so they are reset
                    // before its first load.
                    docOffset = 0;
                    folderOffset = 0;
                    fileOffset = 0;
                    loadFiles(tabDoc, docOffset);
                } else {
                    fileListHelper.clear();
                    fileListHelper.setListWithAdmin(docFiles, false, isAdmin);
                    notifyAdapter();

                    if (docLoaded) {
                        markLoadComplete(getTabRequestType(tabDoc), false);
                    } else {
                        setFooterState(whichTab, LoadingFooter.State.Idle);
                    }
                }
                break;

            case tabImg:
                if (imageFiles == null || imageFiles.isEmpty()) {
                    imageOffset = 0;
                    loadFiles(tabImg, imageOffset);
                } else {
                    fileListHelper.clear();
                    // Image rows go back in through addList, matching their grid form in
                    // onDataLoaded.
                    fileListHelper.addList(imageFiles, false, 1);
                    notifyAdapter();
                    if (imageLoaded) {
                        markLoadComplete(getTabRequestType(tabImg), false);
                    } else {
                        setFooterState(whichTab, LoadingFooter.State.Idle);
                    }
                }
                break;

            case tabOther:
                if (otherFiles == null || otherFiles.isEmpty()) {
                    otherOffset = 0;
                    loadFiles(tabOther, otherOffset);
                } else {
                    fileListHelper.clear();
                    fileListHelper.setListWithAdmin(otherFiles, false, isAdmin);
                    notifyAdapter();
                    if (otherLoaded) {
                        markLoadComplete(getTabRequestType(tabOther), false);
                    } else {
                        setFooterState(whichTab, LoadingFooter.State.Idle);
                    }
                }
                break;
        }
    }

    /**
     * Sets the title and the "more" button and fills the menu. Tapping the right button opens the
     * popup anchored to it, hides the red dot and marks the result OK. The left button goes
     * through cancel().
     */
    protected void initTopBar() {
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setTopTitle(DeviceUtils.getStringById(R.string.group_file));
        activity.getTitleBar().setRightBtnText(DeviceUtils.getStringById(R.string.more));

        refreshTopMenu();

        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.showAtAnchor(activity.getTitleBar().getTopRightBtn());
                FeatureSwitchUtil.setRedDotVisible(false);
                // Marks the result OK so the calling screen receives RESULT_OK once this one
                // finishes.
                activity.setResult(Activity.RESULT_OK);
                updateRightButton();
                TraceUtil.traceEvent("groupfile_more");
            }
        });
        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onFileListLoaded(int requestType, Object list, int fileOffset, int targetPage) {
        onFilesAppended(requestType, (List<KdFileInfo>) list, fileOffset, targetPage);
    }

    /**
     * load list of recent files
     */
    public void onFilesLoaded(int requestType, List<KdFileInfo> list, int fileOffset, int targetPage) {
        if (!DeviceUtils.isEmpty(list)) {
            for (KdFileInfo item : list) {
                item.setGroupId(mGroupId);
            }
            recentFiles.addAll(list);
        }

        if (requestType == getTabRequestType(mCurrentIndex)) {
            onDataLoaded(requestType, list);

            // update offsets
            this.fileOffset = targetPage;
            this.folderOffset = fileOffset;
        }

        // The first list with rows switches the menu to the bulk version, once only.
        if (!bulkAvailable && fileListHelper.getItems().size() > 0) {
            showBatchMoreMenu();
            bulkAvailable = true;
        }
    }

    /**
     * onFileListChanged routes here.
     */
    public void onFolderListLoaded(int type, List<KdFileInfo> list, List<KdFileInfo> filelist) {

    }

    public void notifyAdapter() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every counter, cursor and cache and empties the displayed list, then fetches the
     * current tab from its start.
     */
    public void reloadAll() {
        // clear cache data
        imageOffset = 0;
        imageFiles.clear();
        otherOffset = 0;
        otherFiles.clear();
        docOffset = 0;
        docFiles.clear();
        fileOffset = 0;
        folderOffset = 0;
        recentFiles.clear();
        fileListHelper.clear();
        notifyAdapter();
        // The counters are now zero, so image and other request offset 0. Recent and documents use
        // the zeroed cursors.
        loadPage(mCurrentIndex);
    }

    @Override
    public void onShow() {
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileView = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
        bottomSplitLine = activity.findViewById(R.id.fileSpacer);
        moveBtn = (LinearLayout) activity.findViewById(R.id.move_btn);
        deleteBtn = (LinearLayout) activity.findViewById(R.id.delete_btn);
        forwardBtn = (LinearLayout) activity.findViewById(R.id.forward_btn);
        imgDelete = activity.findViewById(R.id.img_delete);
        imSendMsg = activity.findViewById(R.id.im_sendmsg);
        ivForward = activity.findViewById(R.id.iv_forward);
        dividerLine = activity.findViewById(R.id.divider_line);

        // 文件列表
        fileRecyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        // This listener drives paging, loading the next page when the footer comes into view.
        fileRecyclerView.setOnScrollListener(mOnScrollListener);
        fileRecyclerView.addItemDecoration(dividerDecoration);
        fileListHelper = new FileItemList();
        fileListHelper.setData(selectedFiles);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        // The adapter holds fileListHelper's own item list, so changes made through the helper
        // appear after a notify.
        adapter.setItems(fileListHelper.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContent = headerView.findViewById(R.id.header_content);
        addDirectoryItem = headerView.findViewById(R.id.item_add_directory);// 新建文件夹
        fileRecyclerView.setAdapter(headerFooterAdapter);
        RecyclerViewHelper.addHeaderView(fileRecyclerView, headerView);
        RecyclerViewHelper.addFooterView(fileRecyclerView, loadingFooter.getView());
        // With no item animator, inserts and refreshes redraw rows without animation.
        fileRecyclerView.setItemAnimator(null);

        recentTab = (TextView) activity.findViewById(R.id.search_recent);
        docTab = (TextView) activity.findViewById(R.id.search_doc);
        imgTab = (TextView) activity.findViewById(R.id.search_img);
        otherTab = (TextView) activity.findViewById(R.id.search_other);
        uploadFileText = (TextView) activity.findViewById(R.id.tv_uploadfile);
        countImage = (ImageView) activity.findViewById(R.id.im_chatfile_count);

        recentTab.setOnClickListener(this);
        docTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        uploadFileText.setOnClickListener(this);

        moveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);

        recentIndicator = activity.findViewById(R.id.choose_recent);
        docIndicator = activity.findViewById(R.id.choose_doc);
        imgIndicator = activity.findViewById(R.id.choose_img);
        otherIndicator = activity.findViewById(R.id.choose_other);

        // Indicators are colored once here, and updateTabs only toggles their visibility.
        recentIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));
        docIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));
        imgIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));
        otherIndicator.setBackgroundColor(activity.getResources().getColor(themeColor));

        addDirectoryItem.setOnClickListener(this);

        initTopBar();

        // mCurrentIndex is still -1, so the guard in setCurrentIndex lets any valid initialIndex
        // through.
        setCurrentIndex(initialIndex);
    }

    /**
     * Opened under code 100. An OK result hands its data back and finishes this screen.
     */
    public void openMyFiles() {
        TraceUtil.traceEvent("msg_myfile");
        KdFileMainActivity.startForResult(activity, 100);
    }

    @Override
    public void onFileListRefreshed(int type, Object list, int fileOffset, int targetPage) {
        // Routes recent-tab pages to onFilesLoaded.
        onFilesLoaded(type, (List<KdFileInfo>) list, fileOffset, targetPage);
    }

    /**
     * load files of the doc, image and other tabs
     */
    public void onFilesAppended(int type, List<KdFileInfo> list, int fileOffset, int targetPage) {
        if (mCurrentIndex == tabDoc) {
            addDirectoryItem.setVisibility(View.VISIBLE);
        } else {
            addDirectoryItem.setVisibility(View.GONE);
        }
        // The empty view is hidden first, so onDataLoaded can show it again if nothing arrived.
        noFileView.setVisibility(View.GONE);

        if (!DeviceUtils.isEmpty(list)) {
            for (KdFileInfo item : list) {
                item.setGroupId(mGroupId);
            }
        }

        if (!DeviceUtils.isEmpty(list)) {
            switch (type) {
                case 1:
                    docFiles.addAll(list);
                    // Counters move only on non-empty pages. For images and other the count is the
                    // next page index.
                    docOffset++;
                    break;

                case 2:
                    imageFiles.addAll(list);
                    imageOffset++;
                    break;

                case 3:
                    otherFiles.addAll(list);
                    otherOffset++;
                    break;
            }
        }

        if (type == getTabRequestType(mCurrentIndex)) {
            onDataLoaded(type, list);

            // update offsets
            this.fileOffset = targetPage;
            this.folderOffset = fileOffset;
        }

        if (!bulkAvailable && fileListHelper.getItems().size() > 0) {
            showBatchMoreMenu();
            bulkAvailable = true;
        }
    }

    /**
     * Sets the footer to Loading and, for a first page, clears the display. Recent and documents
     * count as first when both cursors are zero, the others when offset is zero. Recent sends its
     * cursors. Documents send the file cursor, and images and other send offset*PAGESIZE, so
     * otherOffset 2 requests from 42.
     */
    public void loadFiles(int whichTab, int offset) {
        setFooterState(whichTab, LoadingFooter.State.Loading);
        if ((whichTab == tabRecent || whichTab == tabDoc) ? (fileOffset == 0 && folderOffset == 0) : (offset == 0)) {
            fileListHelper.clear();
            notifyAdapter();
        }

        if (whichTab == tabDoc) {
            // The new-folder row stays hidden while documents load, and the callbacks show it
            // again.
            addDirectoryItem.setVisibility(View.GONE);
        }
        if (whichTab == tabRecent) {
            GroupRecentFileRequest request = new GroupRecentFileRequest();
            request.groupId = mGroupId;
            request.fileOffset = fileOffset;
            request.folderOffset = folderOffset;
            request.limit = PAGESIZE;
            presenter.sendRequest(request, getTabRequestType(whichTab));
        } else {
            GroupFileListRequest request = new GroupFileListRequest(mapTabToType(whichTab));
            request.groupId = mGroupId;
            if (whichTab == tabDoc) {
                request.fileOffset = fileOffset;
            } else {
                request.fileOffset = offset * PAGESIZE;
            }
            request.folderOffset = folderOffset;
            request.limit = PAGESIZE;
            presenter.sendRequest(request, getTabRequestType(whichTab));
        }
    }

    public void notifyItemsInserted(int pos, int count) {
        // pos is in adapter positions, which count the header.
        headerFooterAdapter.notifyItemRangeInserted(pos, count);
    }

    @Override
    public void onFileListChanged(int type, Object list, Object filelist) {
        // Forwards to onFolderListLoaded.
        onFolderListLoaded(type, (List<KdFileInfo>) list, (List<KdFileInfo>) filelist);
    }

    /**
     * In batch mode it restores the title, the back icon and the right button, then leaves batch
     * mode. Otherwise the screen finishes. Both the back key and the left title button come
     * through here.
     */
    public void cancel() {
        if (batchMode) {
            activity.getTitleBar().setTopTitle(DeviceUtils.getStringById(R.string.group_file));
            batchMode = false;
            activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            setBatchMode(false);
        } else {
            activity.finish();
        }
    }

    /**
     * Entering batch mode clears the selection and every row's check. Both directions toggle
     * checkability, redraw, and set the new-folder row and the bottom bar.
     */
    public void setBatchMode(boolean on) {
        mode = on ? 1 : 0;

        if (on) {
            selectedFiles.clear();
            updateActionButtons();
            fileListHelper.resetChecks();
        }
        fileListHelper.setCheckable(on);
        headerFooterAdapter.notifyDataSetChanged();

        addDirectoryItem.setVisibility((!on && mCurrentIndex == tabDoc) ? View.VISIBLE : View.GONE);

        setBottomBarVisible(on);
    }

    /**
     * onFileListMore routes here.
     */
    public void onPageReady(int type, List<KdFileInfo> newPage) {
    }

    //error
    @Override
    public void onFileListError(int type) {
        setFooterState(mCurrentIndex, LoadingFooter.State.TheEnd);

        if (mCurrentIndex == tabDoc) {
            addDirectoryItem.setVisibility(View.VISIBLE);
        } else {
            addDirectoryItem.setVisibility(View.GONE);
        }

        boolean empty = false;
        switch (type) {
            case 0:
                empty = true;
                break;
            case 101:
                empty = (folderOffset == 0 && fileOffset == 0);
                break;
            case 1:
                if (docOffset == 0) {
                    showNoFileView(false);
                    return;
                } else {
                    empty = false;
                }
                break;

            case 2:
                empty = (imageOffset == 0);
                break;
            case 3:
                empty = (otherOffset == 0);
                break;
        }

        if (empty) {
            showEmptyState();
        }
    }

    //more
    @Override
    public void onFileListMore(int type, Object list) {
        // Forwards to onPageReady.
        onPageReady(type, (List<KdFileInfo>) list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle result field here
        if (requestCode == 99) {
            notifyAdapter();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == 101
                || requestCode == 103) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // directoryId is dereferenced below, so an OK result with data must include this
                // extra.
                String directoryId = data.getStringExtra("direct_directory_id");
                String directoryName = data.getStringExtra("direct_directory_name");
                if (batchMode) {
                    cancel();
                }
                // 选中了目录
                if (!directoryId.equals("0")) {
                    String moveTitle = DeviceUtils.getStringById(R.string.move2dir) + " " + directoryName;
                    openMoveDirectory(directoryId, directoryName, moveTitle);
                }
            }
        } else if (requestCode == 102) {// 刷新文件列表
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ToastUtil.show(activity, data.getStringExtra("toast_tip"));
                }
                reloadAll();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                TraceUtil.traceEvent("groupfile_batch_delete");
                confirmDeleteSelected();
                break;

            case R.id.forward_btn:
                TraceUtil.traceEvent("groupfile_batch_forwarding");
                ActivityNavigator.forwardFiles(activity, selectedFiles, false, true);
                break;

            case R.id.item_add_directory:
                TraceUtil.traceEvent(null, "groupfile_newfolder");
                showNewFolderDialog();
                break;

            case R.id.move_btn:
                confirmMoveSelected();
                break;

            case R.id.search_doc:
                setCurrentIndex(tabDoc);
                break;
            case R.id.search_img:
                TraceUtil.traceEvent(null, "groupfile_tab_pic");
                setCurrentIndex(tabImg);
                break;
            case R.id.search_other:
                TraceUtil.traceEvent(null, "groupfile_tab_other");
                setCurrentIndex(tabOther);
                break;
            case R.id.search_recent:
                TraceUtil.traceEvent(null, "groupfile_tab_all");
                setCurrentIndex(tabRecent);
                break;
            case R.id.tv_uploadfile:
                TraceUtil.traceEvent(null, "groupfile_upload_max");
                openMyFiles();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Asks the presenter to cancel its outstanding requests when the view is destroyed.
        presenter.cancelRequests();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancel();
                return true;
        }

        return false;
    }

    /**
     * Opened under code 102, so an OK result reloads every tab.
     */
    public void openMoveDirectory(String directId, String directName, String title) {
        ChatDirectoryDetailActivity.startWithTitle(activity, directId, isAdmin, directName, mGroupId, title, 102);
    }

    /**
     * In batch mode outside the image tab, tapping a file row toggles its selection and folders
     * ignore the tap. In the image tab only the check box toggles, so tapping an image still opens
     * it. In all other cases the clicked view id chooses the action.
     */
    private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (mode == 1 && mCurrentIndex != tabImg) {
                final KdFileInfo info = fileListHelper.getItem(position);
                if (info.isFolder()) return;
                toggleSelect(position);
                return;
            }

            switch (view.getId()) {
                case R.id.common_list_item:
                case R.id.item_image:
                    onFileItemClick(fileListHelper.getItem(position));
                    break;
                case R.id.item_check:
                    if (mode == 1 && mCurrentIndex == tabImg) {
                        toggleSelect(position);
                    }
                    break;

                case R.id.right_icon:
                    showItemMenu(position);
                    break;

                case R.id.tv_fileowner:
                    TraceUtil.traceEvent(null, "groupfile_file_who");
                    openMyAllFiles(fileListHelper.getItem(position));
                    break;
            }
        }
    };


    /**
     * 分割线
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private Drawable checkedDivider;
        private int listCacheSize;

        public DividerGridItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.bg_listview_diver_v10);
            checkedDivider = context.getResources().getDrawable(R.drawable.bg_listview_diver_v10_with_check);
            // The 4dp gap in pixels placed around image cells.
            listCacheSize = ScreenUtils.dpToPx(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The image grid gets spacing only, with no lines.
            if (tabImg != mCurrentIndex) {
                drawHorizontal(c, parent);
            }
        }

        /**
         * Draws under children 1 through childCount-3, so the first visible child and the last two
         * get no line: with 10 children, lines go under 1 to 7. Each line extends right by the
         * divider's own width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            Drawable divider = ChatFileViewHolder.this.mode == 1 ? checkedDivider : mDivider;

            for (int i = 1; i < childCount - 2; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            final int spanCount = gridLayoutManager.getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            if (itemPosition == 0 || itemPosition + 1 == childCount) {    // header and footer
                return;
            }

            if (tabImg != mCurrentIndex) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.bottom = listCacheSize;
                if (itemPosition % spanCount == 0) {
                    outRect.left = listCacheSize;
                    outRect.right = listCacheSize;
                } else {
                    outRect.left = listCacheSize;
                    outRect.right = 0;
                }
            }
        }
    }
}
