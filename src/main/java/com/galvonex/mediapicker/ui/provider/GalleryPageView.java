/*
 * Runs the grid screen of a media picker: it binds the activity's views, shows a presenter's media
 * files in a four-column grid and keeps the selection in the list that
 * presenter.getSelectedFiles() returns, changing that shared list in place. The constructor binds
 * views and creates an empty adapter. initView must then run, because config is set only there and
 * the bottom bar, item checks, previews and title bar all read it. Folder loads and folder picks
 * from the popup swap the adapter's data. Preview taps open a preview screen for result 257, and
 * send finishes the activity with a copy of the selection and the original-image flag.
 */
package com.galvonex.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.common.util.AppContext;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.gallery.GalleryCallback;
import com.galvonex.mediapicker.gallery.builder.PickerBuilder;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.callback.MediaClickListener;
import com.galvonex.mediapicker.launcher.MediaPickerLauncher;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.store.MediaManager;
import com.galvonex.mediapicker.presenter.LocalGalleryPresenter;
import com.galvonex.mediapicker.ResourceIds;
import com.galvonex.mediapicker.ui.popup.FolderPopupWindow;
import com.galvonex.mediapicker.ui.adapter.MediaPickerAdapter;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.util.MediaFileUtils;
import com.galvonex.utils.dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPageView implements View.OnClickListener, GalleryCallback, MediaClickListener {

    private TitleBar titleBar;
    private View folderMaskView;
    private RecyclerView recyclerView;
    private TextView previewButton;
    private TextView originalButton;
    private ImageView originalCheckView;
    private TextView sendButton;
    private TextView editButton;
    private TextView scrollTipView;
    private Activity mActivity;
    private FolderPopupWindow folderPopup;
    /**
     * Assigned only by initView when the presenter returns a non-null config; stays null until
     * then.
     */
    private GalleryMConfig config;
    private GridLayoutManager layoutManager;

    private LocalGalleryPresenter presenter;
    /**
     * Created empty in bindViews and filled later by onFoldersLoaded or onFolderSelected.
     */
    private MediaPickerAdapter adapter;

    /**
     * The activity comes from the presenter and views are bound at once, so the activity's content
     * view must already hold these ids.
     */
    public GalleryPageView(LocalGalleryPresenter presenter) {
        this.presenter = presenter;
        this.mActivity = presenter.getActivity();
        bindViews(mActivity);
    }

    /**
     * Clears the number badge and shows the unchecked background and icon on one grid cell.
     */
    private void resetCheckState(TextView tv, ImageView iv) {
        tv.setText("");
        tv.setBackgroundResource(ResourceIds.DrawableIds.bg_gallery_item_uncheck_mp);
        iv.setImageResource(ResourceIds.DrawableIds.common_select_uncheck);
    }

    /**
     * Shows the display date of the first visible item. A position outside the adapter range, such
     * as -1 before anything is laid out, or an empty date leaves the previous text in place.
     */
    private void updateScrollTip(GridLayoutManager layoutManager) {
        if (adapter != null) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (firstVisible < adapter.getItemCount() && firstVisible >= 0) {
                BMediaFile media = adapter.getMediaFile(firstVisible);
                if (media != null) {
                    String modifyDate = media.getDisplayDateModify();
                    if (!TextUtils.isEmpty(modifyDate)) {
                        scrollTipView.setText(modifyDate);
                    }
                }
            }
        }
    }

    private void onPreviewClick() {
        openPreview(false);
    }

    /**
     * Passes a copy of the selection, so later changes to the presenter's list do not reach the
     * result. The raw cast holds because the copy is built as an ArrayList.
     */
    private void onSendClick() {
        List<BMediaFile> fileList = presenter.getSelectedFiles();
        List<BMediaFile> data = new ArrayList<>(fileList);
        boolean openOriginal = MediaManager.getInstance().isOpenOrigin();
        finishWithResult(openOriginal, (ArrayList) data);
    }

    /**
     * findFirstImageIndex gives -1 when no selected item is an image, so then nothing opens.
     * Otherwise the first image in selection order goes to the editor.
     */
    private void onEditClick() {
        List<BMediaFile> mediaFiles = presenter.getSelectedFiles();
        int position = MediaFileUtils.findFirstImageIndex(mediaFiles);
        if (position > -1) {
            BMediaFile image = mediaFiles.get(position);
            if (image != null) {
                MediaPickerLauncher.startEdit(mActivity, image.getPath());
            }
        }
    }

    /**
     * The icon's tag holds the current state. A missing tag counts as unchecked, so the first tap
     * turns the option on and stores true.
     */
    private void toggleOriginal() {
        boolean isChecked = true;
        Object checkData = originalCheckView.getTag();
        if (checkData != null && ((boolean) checkData)) {
            isChecked = false;
        }
        originalCheckView.setTag(isChecked);
        presenter.setOpenOriginal(isChecked);
        originalCheckView.setBackgroundResource(isChecked ? ResourceIds.DrawableIds.common_select_check : ResourceIds.DrawableIds.common_select_uncheck);
    }

    /**
     * Builds the popup the first time folders are known and only refreshes its list afterwards, so
     * later calls keep the same popup instance.
     */
    private void updateFolderList() {
        if (folderPopup == null) {
            folderPopup = new FolderPopupWindow(mActivity, presenter.getFolders(), this);
        } else {
            folderPopup.updateFolders(presenter.getFolders());
        }
    }

    /**
     * Refreshes the folder list before showing it, so the popup always opens with the presenter's
     * current folders. The mask is shown only on open and is hidden in onFolderDismiss.
     */
    private void toggleFolderPopup() {
        if (folderPopup == null) {
            folderPopup = new FolderPopupWindow(mActivity, presenter.getFolders(), this);
        } else {
            folderPopup.updateFolders(presenter.getFolders());
        }
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
            titleBar.rotateArrowDown();
        } else {
            titleBar.rotateArrowUp();
            folderPopup.showAsDropDown(titleBar);
            folderMaskView.setVisibility(View.VISIBLE);
        }
    }

    // Renumbers the badges of the visible selected items after one was removed
    private void updateVisibleBadges(List<BMediaFile> selectedList) {
        // The loop can stop once it has renumbered as many cells as there are selected items,
        // since no other visible cell can carry a badge.
        final int selectedCount = selectedList.size();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int count = 0;
        // Only on-screen rows are touched. Holders that are not attached yet come back null and
        // are skipped.
        for (int i = first; i <= last; i++) {
            if (count >= selectedCount) {
                break;
            }
            BaseMpVHolder holder = (BaseMpVHolder) DeviceUtils.cast(recyclerView.findViewHolderForAdapterPosition(i));
            if (holder == null) {
                continue;
            }
            Object tag = holder.itemView.getTag(ResourceIds.ViewIds.tag_media_item_data);
            if (tag == null) {
                continue;
            }
            int pos = MediaFileUtils.indexOf((BMediaFile) holder.itemView.getTag(ResourceIds.ViewIds.tag_media_item_data), selectedList);
            if (pos > -1) {
                // The badge shows the item's 1-based order in the selection. Selected [A, B, C]
                // with A removed leaves B at index 0 showing 1 and C showing 2.
                holder.updateCheckState(false, true, Math.max(1, pos + 1));
                ++count;
            }
        }
    }

    /**
     * Counts are added only in multi-select mode. With three items selected, the labels read as
     * the send string followed by (3) and the preview string followed by (3). Edit is enabled only
     * when at least one selected item is an image.
     */
    private void updateBottomBar(List<BMediaFile> selectedList) {
        int selectedCount = selectedList.size();
        String sendStr = config.fromJs ? DeviceUtils.getStringById(ResourceIds.StringIds.mp_confirm) : DeviceUtils.getStringById(ResourceIds.StringIds.send);
        String previewStr = DeviceUtils.getStringById(ResourceIds.StringIds.mp_preview);
        editButton.setVisibility(config.showEdit ? View.VISIBLE : View.INVISIBLE);
        // An empty selection disables all three actions and shows the bare labels.
        if (selectedCount <= 0) {
            previewButton.setEnabled(false);
            previewButton.setText(previewStr);
            sendButton.setText(sendStr);
            sendButton.setEnabled(false);
            editButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
            if (!config.singleType) {
                sendStr = sendStr + "(" + selectedCount + ")";
            }
            sendButton.setText(sendStr);
            previewButton.setEnabled(true);
            if (!config.singleType) {
                previewStr = previewStr + "(" + selectedCount + ")";
            }
            previewButton.setText(previewStr);
            int firstImageIndex = MediaFileUtils.findFirstImageIndex(selectedList);
            editButton.setEnabled(firstImageIndex != -1);
        }
    }

    /**
     * Previews the current selection in mode 2, passing a copy of the list. When openOrigin is
     * true it starts at the last selected item, so four selected gives index 3, and an empty list
     * gives max(0, -1) = 0.
     */
    private void openPreview(boolean openOrigin) {
        PickerBuilder.with(mActivity).setMaxCount(config.maxCount).setStartIndex(openOrigin ? Math.max(0, presenter.getSelectedFiles().size() - 1) : 0)
                .setPreviewMode(2).setShowOrigin(config.showOrigin).setShowEdit(config.showEdit).setSingleType(config.singleType)
                .setSelectedList(new ArrayList<>(presenter.getSelectedFiles()))
                .setFromJs(config.fromJs).setShowMode(config.showMode)
                .setOpenOrigin(openOrigin)
                .setMaxVideoDuration(config.maxVideoDuration).setMinVideoDuration(config.minVideoDuration).setHideBottomBar(config.hideBottomBar).setHideTopBar(config.hideTopBar)
                .startForResult(257);
    }

    /**
     * Previews the whole grid in mode 1 from the tapped item's data index. No selected list is
     * passed here, unlike openPreview.
     */
    private void openPreviewAt(int position) {
        PickerBuilder.with(mActivity).setMaxCount(config.maxCount).setStartIndex(position).setFromJs(config.fromJs)
                .setPreviewMode(1).setShowOrigin(config.showOrigin).setShowEdit(config.showEdit).setShowMode(config.showMode).setHideBottomBar(config.hideBottomBar).setHideTopBar(config.hideTopBar).setSingleType(config.singleType).setMaxVideoDuration(config.maxVideoDuration)
                .setMinVideoDuration(config.minVideoDuration)
                .startForResult(257);
    }

    /**
     * Unchecks the first visible cell whose item is in cachedList, then stops at that first match.
     * Cells scrolled off screen are not visited.
     */
    private void clearVisibleSelection(ArrayList<BMediaFile> cachedList) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            BaseMpVHolder holder = (BaseMpVHolder) DeviceUtils.cast(recyclerView.findViewHolderForAdapterPosition(i));
            if (holder == null) {
                continue;
            }
            if (holder.itemView.getTag(ResourceIds.ViewIds.tag_media_item_data) == null) {
                continue;
            }
            int pos = MediaFileUtils.indexOf((BMediaFile) holder.itemView.getTag(ResourceIds.ViewIds.tag_media_item_data), cachedList);
            if (pos > -1) {
                holder.updateCheckState(true, false, 0);
                break;
            }
        }
    }

    /**
     * Reads config.showMode, so it must run after initView. The fc1 color set on the left button
     * later in this method replaces the black set here.
     */
    public void setupTitleBar() {
        Context context = AppContext.getContext();
        if (titleBar.getTopLeftBtn() instanceof TextView) {
            ((TextView) titleBar.getTopLeftBtn()).setTextColor(ResourcesCompat.getColor(context.getResources(), ResourceIds.ColorIds.black, null));
        }
        String title = MediaFileUtils.getTitleByShowMode(this.config.showMode);
        titleBar.setTopTitle(title);
        titleBar.getTopTitleView().setTextSize(17.0f);
        titleBar.setMsgFilterArrowVisible(true);
        titleBar.setArrow(ResourceIds.DrawableIds.gallery_select_folder_indicator_mp, 0);
        if (titleBar.getTopLeftBtn() instanceof TextView) {
            TextView leftView = (TextView) titleBar.getTopLeftBtn();
            leftView.setTextSize(16);
            leftView.setTextColor(ResourcesCompat.getColor(context.getResources(), ResourceIds.ColorIds.fc1, null));
            leftView.setPadding(leftView.getPaddingLeft(), ScreenUtils.dip2px(context, 5f), leftView.getPaddingRight(), leftView.getPaddingBottom());
        }
        titleBar.setRightBtnStatus(0);
        titleBar.setLeftBtnText(DeviceUtils.getStringById(ResourceIds.StringIds.btn_dialog_cancel));
        // Clicks on the title's center area reach onClick, where the center_text_layout id toggles
        // the folder popup.
        titleBar.getCenterLayout().setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Both the original-image label and its check icon toggle the same
     * option.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.center_text_layout) {
            toggleFolderPopup();
        } else if (v.getId() == ResourceIds.ViewIds.tvOriginal
                || v.getId() == ResourceIds.ViewIds.ivOriginalPic) {
            toggleOriginal();
        } else if (v.getId() == ResourceIds.ViewIds.tvPreview) {
            onPreviewClick();
        } else if (v.getId() == ResourceIds.ViewIds.tvEdit) {
            onEditClick();
        } else if (v.getId() == ResourceIds.ViewIds.tvSendImage) {
            onSendClick();
        }
    }

    @Override
    public void onItemClick(BMediaFile bMediaFile, int position, View itemView) {
        if (adapter == null) {
            Logger.d("MediaPicker", "click error page status.");
            return;
        }
        // When capture is enabled, cell 0 is the camera entry rather than a media file.
        if (position == 0 && adapter.isCaptureEnabled()) {
            presenter.openCamera();
            return;
        }
        if (bMediaFile == null) {
            Logger.d("MediaPicker", "click invalid item.");
            return;
        }
        String itemUrl = bMediaFile.getPath();
        if (!TextUtils.isEmpty(itemUrl) && new File(itemUrl).exists()) {
            // Subtracts the camera cell so the preview index matches the file data. With capture
            // on, grid position 5 opens file index 4.
            openPreviewAt(adapter.isCaptureEnabled() ? position - 1 : position);
        } else {
            // A path that is empty or no longer exists on disk only shows a deleted-file message
            // chosen by media type.
            String message = bMediaFile instanceof VideoFile ? DeviceUtils.getStringById(ResourceIds.StringIds.mp_video_have_deleted) :
                    DeviceUtils.getStringById(ResourceIds.StringIds.mp_pic_have_deleted);
            DeviceUtils.showToast(message);
        }
    }

    /**
     * Adds or removes one item in the shared selection and updates that cell's badge and the
     * bottom bar. Files missing on disk and videos over the length limit are rejected first.
     */
    @Override
    public void onItemCheck(BMediaFile image, int position, View masterView, BaseMpVHolder<BMediaFile> baseVHolder) {
        String path = image.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            String message = image instanceof VideoFile ? DeviceUtils.getStringById(ResourceIds.StringIds.mp_video_have_deleted) :
                    DeviceUtils.getStringById(ResourceIds.StringIds.mp_pic_have_deleted);
            DeviceUtils.showToast(message);
            return;
        }
        if (image instanceof VideoFile) {
            long duration = ((VideoFile) image).getDuration();
            // The limit is 300 * 1000 = 300000 milliseconds. A 301000 ms video shows the alert and
            // is not selected.
            if (duration > 300 * 1000) {
                DialogFactory.showAlert(mActivity, DeviceUtils.getStringById(ResourceIds.StringIds.mp_share_video_over_limit),
                        DeviceUtils.getStringById(ResourceIds.StringIds.mp_ok), null);
                return;
            }
        }
        TextView checkView = masterView.findViewById(ResourceIds.ViewIds.tvCheck);
        ImageView checkIcon = masterView.findViewById(ResourceIds.ViewIds.ivCheck);
        List<BMediaFile> selectedList = presenter.getSelectedFiles();
        int pos = MediaFileUtils.indexOf(image, selectedList);
        if (pos == -1) {
            // Single-select mode replaces any previous pick. The old visible cell is unchecked
            // from a copy taken before the list is cleared, and the new cell shows the icon
            // instead of a number.
            if (config.singleType) {
                ArrayList<BMediaFile> cachedList = new ArrayList<>(selectedList);
                clearVisibleSelection(cachedList);
                selectedList.clear();
                selectedList.add(image);
                checkView.setVisibility(View.GONE);
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(ResourceIds.DrawableIds.common_select_check);
                updateBottomBar(selectedList);
                return;
            } else if (config.maxCount <= selectedList.size()) {
                String maxSelectLimit = DeviceUtils.getFormattedString(ResourceIds.StringIds.mp_max_select_count_limit,
                        new Object[]{String.valueOf(config.maxCount)});
                ToastUtil.show(AppContext.getContext(), maxSelectLimit);
                return;
            }
            // The new item's badge is its 1-based position at the end of the list. Two already
            // selected gives badge 3.
            checkView.setText(String.valueOf(selectedList.size() + 1));
            checkView.setBackgroundResource(ResourceIds.DrawableIds.bg_theme_galley_checked_mp);
            checkIcon.setImageResource(ResourceIds.DrawableIds.common_select_check);
            selectedList.add(image);
        } else {
            // In single-select mode, tapping the selected item empties the selection.
            if (config.singleType) {
                resetCheckState(checkView, checkIcon);
                selectedList.clear();
                updateBottomBar(selectedList);
                return;
            }
            resetCheckState(checkView, checkIcon);
            // Checked before removal, because afterwards the index no longer refers to the removed
            // item.
            boolean isLast = pos == selectedList.size() - 1;
            selectedList.remove(pos);
            // Removing the last selected item leaves the other numbers unchanged
            if (!isLast) {
                updateVisibleBadges(selectedList);
            }
        }
        updateBottomBar(selectedList);
    }

    @Override
    public void onFolderSelected(MediaFolder folder, int i) {
        // Updates the title, replaces the grid data with the folder's files and stores a copy of
        // the folder as the current one in MediaManager.
        titleBar.getTopTitleView().setText(folder.getFolderName());
        adapter.setMediaFiles(folder.getMediaFileList());
        MediaManager.getInstance().setCurrentFolder(folder.copy());
    }

    /**
     * ArrayList is Serializable, so putExtra stores the list as a Serializable extra, and each
     * BMediaFile in it must be serializable too. The result is sent before finish so the calling
     * screen receives both extras.
     */
    public void finishWithResult(boolean openOrigin, ArrayList<BMediaFile> collectMedias) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_MEDIA_PICK_DATA", collectMedias);
        intent.putExtra("EXTRA_OPEN_ORIGIN", openOrigin);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Runs when the popup closes: hides the mask shown in toggleFolderPopup and turns the arrow
     * back down.
     */
    @Override
    public void onFolderDismiss() {
        folderMaskView.setVisibility(View.GONE);
        titleBar.rotateArrowDown();
    }

    /**
     * Looks up every view by id, makes this object their click listener and sets up a four-column
     * grid. Send starts disabled until updateBottomBar sees a selection.
     */
    public void bindViews(Activity activity) {
        scrollTipView = activity.findViewById(ResourceIds.ViewIds.tvScrollTip);
        titleBar = activity.findViewById(ResourceIds.ViewIds.titlebar);
        folderMaskView = activity.findViewById(ResourceIds.ViewIds.folderMaskView);
        recyclerView = activity.findViewById(ResourceIds.ViewIds.rvGallery);
        previewButton = activity.findViewById(ResourceIds.ViewIds.tvPreview);
        previewButton.setOnClickListener(this);
        editButton = activity.findViewById(ResourceIds.ViewIds.tvEdit);
        editButton.setOnClickListener(this);
        originalButton = activity.findViewById(ResourceIds.ViewIds.tvOriginal);
        originalButton.setOnClickListener(this);
        originalCheckView = activity.findViewById(ResourceIds.ViewIds.ivOriginalPic);
        originalCheckView.setOnClickListener(this);
        sendButton = activity.findViewById(ResourceIds.ViewIds.tvSendImage);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The date tip appears when a drag starts and hides when scrolling stops. The
                // settling state changes nothing, so the tip stays visible through a fling. The
                // visibility checks skip calls that would not change anything.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollTipView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    scrollTipView.setVisibility(View.GONE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (scrollTipView.getVisibility() != View.GONE) {
                        return;
                    }
                    scrollTipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the date follows the first visible item.
                updateScrollTip(layoutManager);
            }
        });
        // The adapter starts with an empty list and reports both taps and check toggles back to
        // this object.
        adapter = new MediaPickerAdapter(presenter, new ArrayList<>());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null config from the presenter leaves config unset and the bottom views unchanged.
     */
    public void initView() {
        GalleryMConfig config = presenter.getGalleryConfig();
        if (config != null) {
            this.config = config;
            sendButton.setText(this.config.fromJs ? ResourceIds.StringIds.mp_confirm : ResourceIds.StringIds.mp_send);
            originalCheckView.setVisibility(config.showOrigin ? View.VISIBLE : View.INVISIBLE);
            originalButton.setVisibility(config.showOrigin ? View.VISIBLE : View.INVISIBLE);
            editButton.setVisibility(config.showEdit ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showPreview(boolean openOrigin) {
        openPreview(openOrigin);
    }

    /**
     * Syncs the original-image icon and its tag from MediaManager, so the next toggleOriginal
     * starts from that state. When a selection result is returned, the whole grid and the bottom
     * bar are redrawn as well.
     */
    public void onOpenOriginEvent(boolean isSelectResult) {
        boolean isOpenOrigin = MediaManager.getInstance().isOpenOrigin();
        originalCheckView.setBackgroundResource(isOpenOrigin ? ResourceIds.DrawableIds.common_select_check : ResourceIds.DrawableIds.common_select_uncheck);
        originalCheckView.setTag(isOpenOrigin);
        if (isSelectResult) {
            adapter.notifyDataSetChanged();
            updateBottomBar(presenter.getSelectedFiles());
        }
    }

    /**
     * Destroys the presenter first, then releases the adapter if bindViews created one.
     */
    public void onRelease() {
        presenter.onDestroy();
        if (adapter != null) {
            adapter.onRelease();
        }
    }

    /**
     * Redraws every cell and the bottom bar from the presenter's selection, which may have changed
     * outside this view.
     */
    public void onSelectItemEvent() {
        adapter.notifyDataSetChanged();
        updateBottomBar(presenter.getSelectedFiles());
    }

    /**
     * The first folder is the default. The popup is created or refreshed before use, so
     * folderPopup is non-null when it is read below. A default folder with no files keeps whatever
     * the grid already shows.
     */
    public void onFoldersLoaded(List<MediaFolder> folders, boolean isFirstOpen) {
        if (DeviceUtils.isEmpty(folders)) {
            return;
        }
        updateFolderList();
        MediaFolder defaultFolder = folders.get(0);
        if (defaultFolder == null) {
            return;
        }
        if (!DeviceUtils.isEmpty(defaultFolder.getMediaFileList())) {
            adapter.setMediaFiles(defaultFolder.getMediaFileList());
        }
        // Only the first load selects the default folder in the popup and sets the title, so later
        // reloads keep the folder the user picked.
        if (isFirstOpen) {
            folderPopup.setSelectedPosition(0);
            titleBar.getTopTitleView().setText(defaultFolder.getFolderName());
            updateBottomBar(presenter.getSelectedFiles());
        }
    }
}
