/*
 * Runs a group chat folder's file list screen for a host activity. It pages file entries from a
 * view model into a RecyclerView that has a header and a loading footer, opens previews, and
 * offers a batch mode for selecting, moving, deleting and forwarding files. onShow binds the views
 * and the adapter and then calls showFileList, which either replays cachedFiles or asks loadFiles
 * for page zero. The view model answers through onDataLoaded or onLoadEnd, which append items,
 * advance pageIndex and set the footer state. Moves and uploads run in other activities and come
 * back through onActivityResult, and a successful file operation reloads the list from page zero.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dailog.MoreMenuDialog;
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
import com.melvenix.android.ui.viewmodel.FileViewModel;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.FileInfoConverter;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.FileListRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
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
 * 该功能弃用
 */
@Deprecated
public class ChatDirectoryDetailViewHolder extends EmotionPanelBase implements View.OnClickListener, FileViewModel.FileViewModelListener<List<KdFileInfo>> {
	private ChatDirectoryDetailActivity activity;
	private String mGroupId;
	private String mFileId;
	private String mFileName;
	private MoreMenuDialog moreMenuDialog;
	private LinearLayout contentLayout;
	private LinearLayout noFileLayout;
	private LinearLayout bottomLayout;
	private LinearLayout moveButton;
	private LinearLayout deleteButton;
	private LinearLayout forwardButton;
	private View dividerLine;
	private View deleteIcon;
	private View sendMsgIcon;
	private View forwardIcon;
	private View fileSpacer;
	private TextView uploadFileText;
	private View headerContent;
	private View addDirectoryItem;
	private RecyclerView fileListView;
	private FileItemList fileItemList;
	private HeaderAndFooterRecyclerViewAdapter adapter;
	private LoadingFooter footer;
	private GridLayoutManager gridLayoutManager;
	private FileViewModel viewModel;
	/**
	 * When non-empty, showFileList rebuilds the list from these entries instead of requesting page
	 * zero; resetDirectory clears it so the next load goes to the server.
	 */
	private List<KdFileInfo> cachedFiles;
	private final boolean isAdmin;
	/**
	 * Request page size. A reply shorter than this marks the last page, and the offset is
	 * pageIndex times 21, so page 2 starts at offset 42.
	 */
	private final int PAGESIZE = 21;
	/**
	 * Above this many list items the end footer shows the "no more files" text; at 8 or fewer
	 * items it shows blank text.
	 */
	private final int loadMoreThreshold = 8;
	/**
	 * Written by onScrolled and read by onScrollStateChanged to tell whether the last adapter
	 * position, the footer, is on screen.
	 */
	private int lastVisiblePosition;
	/**
	 * Next page to request. onDataLoaded increments it after every reply, and reloadFromStart
	 * resets it to 0.
	 */
	private int pageIndex = 0;
	/**
	 * Lets only the first reply replace the folder id and name passed to the constructor.
	 */
	private boolean firstLoad = true;
	/**
	 * 1 while batch selection is active, 0 otherwise; item taps toggle selection in mode 1 instead
	 * of opening files.
	 */
	private int mode = 0;
	/**
	 * Handed to fileItemList in onShow; toggleItemChecked keeps it at 10 entries or fewer.
	 */
	private List<KdFileInfo> selectedFiles;
	/**
	 * Set by onLoadFinished so that showFileList can restore the end footer when it replays
	 * cachedFiles.
	 */
	private boolean hasLoadedAll;
	private BaseRecyclerItemHolder.ItemClickListener itemClickListener = new BaseRecyclerItemHolder.ItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			// In batch mode a tap on a folder is ignored and a tap on a file toggles its check;
			// the switch below is not reached.
			if (mode == 1) {
				KdFileInfo item = fileItemList.getFileInfo(position);
				if (item.isFolder()) {
					return;
				}

				toggleItemChecked(position);
				return;
			}

			switch (v.getId()) {
				// Falls through into the list item case, so tapping the image and tapping the row
				// both open the file.
				case R.id.item_image:
					//打开文件

				case R.id.common_list_item: {
					//打开文件
					openFile(fileItemList.getFileInfo(position));
				}
				break;

				case R.id.right_icon: {
					TraceUtil.traceEvent(null, "groupfile_file_detail");
					showItemMenu(position);
				}
				break;

				case R.id.tv_fileowner: {
					onOwnerClick(fileItemList.getFileInfo(position));
					openOwnerFiles(fileItemList.getFileInfo(position));
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Separate from mode: cancel reads it to decide whether the back action leaves batch mode or
	 * finishes the activity.
	 */
	private boolean batchMode = false;
	/**
	 * Set when a move returns OK, so that finishing the activity reports RESULT_OK to the caller.
	 */
	private boolean fileMoved = false;
	/**
	 * Guards a one-time switch of the more menu from upload only to upload plus batch, made after
	 * the first non-empty page.
	 */
	private boolean batchMenuShown = false;

	/**
	 * Views are not looked up here. They are bound in onShow, so any method that touches views,
	 * the footer or the adapter needs onShow to have run first.
	 */
	public ChatDirectoryDetailViewHolder(ChatDirectoryDetailActivity activity, String fileId, String fileName, String groupId, boolean isAdmin) {
		this.moreMenuDialog = MoreMenuDialog.create(activity);
		this.activity = activity;
		this.mGroupId = groupId;
		this.mFileId = fileId;
		this.mFileName = fileName;
		this.isAdmin = isAdmin;

		viewModel = new FileViewModel();
		viewModel.setListener(this);
		// Each successful file operation shows a toast, flags RESULT_OK on the activity and
		// reloads from page zero; a failure only shows a toast.
		viewModel.setOperationCallback(new FileManagePresenter.FileOperationCallback() {
			@Override
			public void onOperationDone(int operationType, String msg, KdFileInfo newFile) {
				ToastUtil.show(ChatDirectoryDetailViewHolder.this.activity, msg);
				ChatDirectoryDetailViewHolder.this.activity.setResult(Activity.RESULT_OK);
				reloadFromStart();
			}

			@Override
			public void onOperationFailed(String reason) {
				ToastUtil.show(ChatDirectoryDetailViewHolder.this.activity, reason);
			}
		});

		cachedFiles = new ArrayList<>();
		selectedFiles = new ArrayList<>();

		gridLayoutManager = new GridLayoutManager(this.activity, 3);
		// Header and footer positions take all 3 spans so they fill a whole row, while file items
		// take one cell each.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (adapter.isHeader(position) || adapter.isFooter(position)) {
					return gridLayoutManager.getSpanCount();
				}

				return 1;
			}
		});

		this.itemDecoration = new DividerGridItemDecoration(this.activity, R.drawable.bg_listview_diver_v10, ScreenUtils.dpToPx(this.activity, 4.0F));
	}

	/**
	 * An image, detected by the icon chosen for its extension, opens in the gallery; any other
	 * file, or any file with startDownload true, goes to FilePreviewActivity.
	 */
	private void handleFileOpen(KdFileInfo previewFile, boolean startDownload) {
		if (previewFile == null) {
			return;
		}

		int fileType = ImageUitls.getFileIconResId(previewFile.getFileExt(), false);
		if (startDownload || fileType != R.drawable.v10_file_icon_image) {
			openFilePreview(previewFile, startDownload);
		} else {
			openImagePreview(previewFile);
		}
	}

	/**
	 * Sets the group id on the passed object itself and returns that same object.
	 */
	private KdFileInfo attachGroupId(KdFileInfo fileItem) {
		fileItem.setGroupId(mGroupId);
		return fileItem;
	}

	/**
	 * Starts the per-user file list for this group, identified by the owner's name and id.
	 */
	private void openOwnerFiles(KdFileInfo fileItem) {
		Intent intent = new Intent(activity, MyAllFilesActivity.class);
		intent.putExtra("extra_groupid", mGroupId);
		intent.putExtra("extra_user_name", fileItem.getOwnerName());
		intent.putExtra("extra_user_id", fileItem.getOwnerId());
		activity.startActivity(intent);
	}

	/**
	 * Builds the gallery from every image currently loaded in the list. selectedPosition counts
	 * images only: with the list [doc, image A, image B] and a tap on B, images is [A, B] and
	 * selectedPosition is 1. Each list item is cast to ChatImgListItem.
	 */
	private void openImagePreview(KdFileInfo fileItem) {
		if (fileItemList.isEmpty()) {
			return;
		}

		ArrayList<ImageInfo> images = new ArrayList<>();
		int selectedPosition = -1;
		for (ListItem listItem : fileItemList.getListItems()) {
			KdFileInfo fileItemImg = ((ChatImgListItem) listItem).getFileInfo();
			if (ImageUitls.getFileIconResId(fileItemImg.getFileExt(), false) == R.drawable.v10_file_icon_image) {
				ImageInfo img = FileInfoConverter.toImageInfo(fileItemImg, fileItemImg.isEncrypted());
				images.add(img);
				if (fileItem.getFileId().equals(fileItemImg.getFileId())) {
					selectedPosition = images.size() - 1;
				}
			}
		}

		// If the tapped file is not among the loaded images nothing opens; otherwise the list is
		// narrowed around it and its index is looked up again within the narrowed list.
		if (selectedPosition >= 0) {
			ArrayList<ImageInfo> interestedImages = ImageListUtils.sublistAround(selectedPosition, images);
			int currentItem = ImageListUtils.indexOfFile(interestedImages, fileItem.getFileId());
			MultiImagesFrameActivity.launchForwardable(activity, "", interestedImages, currentItem, !ChatUtils.isExtGroup(mGroupId));
		}
	}

	/**
	 * Requests the page held in the field pageIndex, which onDataLoaded has already advanced past
	 * the previous reply.
	 */
	private void onLoadMore(int pageIndex2) {
		loadFiles(this.pageIndex);
	}

	/**
	 * Removing a checked file always succeeds. Adding an 11th file shows a toast and changes
	 * nothing. The title becomes "选择" followed by the count, for example "选择3项", or plain "选择"
	 * when nothing is selected.
	 */
	private void toggleItemChecked(int position) {
		KdFileInfo item = fileItemList.getFileInfo(position);
		if (selectedFiles.contains(item)) {
			selectedFiles.remove(item);
			updateActionButtons();
			fileItemList.getListItem(position).setChecked(false);
		} else {
			if (10 == selectedFiles.size()) {
				ToastUtil.showById(activity, R.string.choose_at_most_10);
				return;
			}

			selectedFiles.add(item);
			updateActionButtons();
			fileItemList.getListItem(position).setChecked(true);
		}

		String selectedCountStr = selectedFiles.size() > 0 ? selectedFiles.size() + "项" : "";
		activity.getTitleBar().setTopTitle("选择" + selectedCountStr);

		refreshAdapter();
	}

	/**
	 * Every bottom bar control is enabled exactly when at least one file is selected.
	 */
	private void updateActionButtons() {
		bottomLayout.setEnabled(selectedFiles.size() > 0);
		sendMsgIcon.setEnabled(selectedFiles.size() > 0);
		deleteIcon.setEnabled(selectedFiles.size() > 0);
		forwardIcon.setEnabled(selectedFiles.size() > 0);
		forwardButton.setEnabled(selectedFiles.size() > 0);
		moveButton.setEnabled(selectedFiles.size() > 0);
		deleteButton.setEnabled(selectedFiles.size() > 0);
	}

	/**
	 * The first entry is always offered. Delete and move are added only for an admin or for the
	 * file's owner, and cancel comes last. The owner id must be non-null. Only the delete callback
	 * acts.
	 */
	private void showItemMenu(int position) {
		final KdFileInfo fileItem = fileItemList.getFileInfo(position);

		List<String> itemList = new ArrayList<>();
		itemList.add(DeviceUtils.getStringById(R.string.ext_498));
		boolean isFileOwner = fileItem.getOwnerId().equals(Me.get().getUserId());
		if (isAdmin || isFileOwner) {
			itemList.add(DeviceUtils.getStringById(R.string.delete));
			itemList.add(DeviceUtils.getStringById(R.string.move));
		}
		itemList.add(DeviceUtils.getStringById(R.string.cancel));
		String[] items = itemList.toArray(new String[itemList.size()]);
		FileActionDialog.showFileActions(activity, items, fileItem, mGroupId, fileItem.getFolderId(), new FileActionDialog.FileActionListener() {
			@Override
			public void onFileDelete(KdFileInfo file) {
				deleteSingleFile(file);
			}

			@Override
			public void onFileRename(String newName) {

			}
		});
	}

	/**
	 * Admins confirm and then delete the selection. A non-admin who owns at least one selected
	 * file is warned and only their own files are deleted. A non-admin who owns none gets a
	 * single-button notice. Every button ends in cancel, which leaves batch mode.
	 */
	private void showDeleteDialog() {
		if (isAdmin) {
			DialogFactory.showTwoButtonDialog(activity, null,
					DeviceUtils.getStringById(R.string.tips_group_file_sure_delete),
					DeviceUtils.getStringById(R.string.cancel), new MyDialogBase.DialogConfirmListener() {
						@Override
						public void onClick(View v) {
							cancel();
						}
					}, DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
						@Override
						public void onClick(View v) {
							List<KdFileInfo> filteredFiles = new ArrayList<KdFileInfo>();
							for (KdFileInfo kdFileInfo : selectedFiles) {
								if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
									filteredFiles.add(kdFileInfo);
								}
							}
							viewModel.deleteFiles(mGroupId, selectedFiles);
							cancel();
						}
					});
		} else {
			if (hasOwnSelectedFiles()) {
				DialogFactory.showTwoButtonDialog(activity, null,
						DeviceUtils.getStringById(R.string.tips_group_file_delete_maybe_without_permission),
						DeviceUtils.getStringById(R.string.cancel), new MyDialogBase.DialogConfirmListener() {
							@Override
							public void onClick(View v) {
								cancel();
							}
						}, DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
							@Override
							public void onClick(View v) {
								// Keeps only files owned by the current user: with 3 selected
								// files of which 1 is theirs, only that one is sent for deletion.
								List<KdFileInfo> filteredFiles = new ArrayList<KdFileInfo>();
								for (KdFileInfo kdFileInfo : selectedFiles) {
									if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
										filteredFiles.add(kdFileInfo);
									}
								}
								viewModel.deleteFiles(mGroupId, filteredFiles);
								cancel();
							}
						});
			} else {
				DialogFactory.showSingleButtonDialog(activity, null,
						DeviceUtils.getStringById(R.string.tips_group_file_delete_without_own_files),
						DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
							@Override
							public void onClick(View v) {
								cancel();
							}
						});

			}
		}
	}

	/**
	 * True as soon as one selected file's owner id equals the current user's id; false for an
	 * empty selection.
	 */
	private boolean hasOwnSelectedFiles() {
		for (KdFileInfo selectedFile : selectedFiles) {
			if (selectedFile.getOwnerId().equals(Me.get().getUserId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Admins go straight to the directory chooser with the whole selection and no confirmation,
	 * and cancel leaves batch mode right after the chooser starts. Non-admins follow the same
	 * ownership split as delete.
	 */
	private void showMoveDialog() {
		if (isAdmin) {
			moveFiles(selectedFiles);
			cancel();
		} else {
			if (hasOwnSelectedFiles()) {
				DialogFactory.showTwoButtonDialog(activity, null,
						DeviceUtils.getStringById(R.string.tips_group_file_move_maybe_without_permission),
						DeviceUtils.getStringById(R.string.cancel), new MyDialogBase.DialogConfirmListener() {
							@Override
							public void onClick(View v) {
								cancel();
							}
						}, DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
							@Override
							public void onClick(View v) {
								// Same owner filter as the delete path, so a non-admin only moves
								// files they own.
								List<KdFileInfo> filteredFiles = new ArrayList<KdFileInfo>();
								for (KdFileInfo kdFileInfo : selectedFiles) {
									if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
										filteredFiles.add(kdFileInfo);
									}
								}
								moveFiles(filteredFiles);
								cancel();
							}
						});
			} else {
				DialogFactory.showSingleButtonDialog(activity, null,
						DeviceUtils.getStringById(R.string.tips_group_file_move_without_own_files),
						DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
							@Override
							public void onClick(View v) {
								cancel();
							}
						});
			}
		}
	}

	/**
	 * Entering clears the earlier selection and all checks. Leaving only turns off the check boxes
	 * and hides the bottom bar, and the selection is cleared on the next entry.
	 */
	public void setBatchMode(boolean enabled) {
		mode = enabled ? 1 : 0;
		if (enabled) {
			selectedFiles.clear();
			updateActionButtons();
			fileItemList.uncheckAll();
		}
		fileItemList.setCheckable(enabled);
		adapter.notifyDataSetChanged();
		setBottomBarVisible(enabled);
	}

	/**
	 * The bottom bar slides in with the dialog_enter animation and hides without one; fileSpacer
	 * is shown and hidden together with it.
	 */
	private void setBottomBarVisible(boolean visible) {
		if (visible) {
			bottomLayout.setVisibility(View.VISIBLE);
			fileSpacer.setVisibility(View.VISIBLE);
			Animation bottomTabAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_enter);
			bottomLayout.startAnimation(bottomTabAnim);
		} else {
			bottomLayout.setVisibility(View.GONE);
			fileSpacer.setVisibility(View.GONE);
		}
	}

	public void showToast(String content) {
		ToastUtil.show(activity, content);
	}

	/**
	 * Menu keys are string resource ids with null values. LinkedHashMap keeps insertion order, so
	 * upload is always the first entry.
	 */
	public void showDefaultMenu() {
		LinkedHashMap<Integer, Integer> map = new LinkedHashMap<>();
		map.put(R.string.ext_181, null);
		showMoreMenu(map);
	}

	public void showBatchMenu() {
		LinkedHashMap<Integer, Integer> map = new LinkedHashMap<>();
		map.put(R.string.ext_181, null);
		map.put(R.string.bulk_operation, null);
		showMoreMenu(map);
	}

	/**
	 * Replaces the items of the shared dialog; the title bar's right button shows it later.
	 */
	private void showMoreMenu(LinkedHashMap<Integer, Integer> map) {
		moreMenuDialog.setMenuItems(activity, map, new MoreMenuDialog.MoreMenuListener() {
			@Override
			public void onMenuItemClick(PopupMenuItem item, int position) {
				moreMenuDialog.dismiss();
				switch (item.titleResId) {
					case R.string.bulk_operation: {
						TraceUtil.traceClickEvent("groupfile_folder_more_batch");

						// Sets both batchMode and mode, hides the right button and turns the left
						// button into cancel, which is how batch mode is left again.
						batchMode = true;
						setBatchMode(true);
						activity.getTitleBar().setRightBtnStatus(View.GONE);
						activity.getTitleBar().setLeftBtnText(DeviceUtils.getStringById(R.string.cancel));
						break;
					}

					case R.string.ext_181: {
						TraceUtil.traceEvent(null, "groupfile_folder_more_upload");
						openUploadPage();
						break;
					}

					default:
						break;
				}
			}
		});
	}

	/**
	 * The parameter shadows the field and may be a filtered subset. fileIds and msgIds are
	 * parallel arrays built at the same index. Request code 101 brings the chooser's answer back
	 * to onActivityResult. An empty list does nothing.
	 */
	private void moveFiles(List<KdFileInfo> selectedFiles) {
		if (selectedFiles.size() == 0) {
			return;
		}

		String[] fileIds = new String[selectedFiles.size()];
		String[] msgIds = new String[selectedFiles.size()];
		for (int i = 0; i < selectedFiles.size(); i++) {
			fileIds[i] = selectedFiles.get(i).getFileId();
			msgIds[i] = selectedFiles.get(i).getMsgId();
		}
		TraceUtil.traceClickEvent("groupfile_batch_move");
		ChooseDirectoryActivity.startMultiple(activity, fileIds, mGroupId, msgIds, false, 101);
	}

	/**
	 * Shows mFileName as the title and clears the cache, so that reloadFromStart requests page
	 * zero of the folder now held in mFileId.
	 */
	public void resetDirectory() {
		activity.getTitleBar().setTopTitle(mFileName);
		cachedFiles.clear();
		reloadFromStart();
	}

	/**
	 * Back works in two levels: the first call leaves batch mode and restores the title bar, and a
	 * later call finishes the activity, with RESULT_OK if a move succeeded.
	 */
	private void cancel() {
		if (batchMode) {
			batchMode = false;
			activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,"");
			activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
			activity.getTitleBar().setTopTitle(mFileName);
			setBatchMode(false);
			return;
		}
		if (fileMoved) {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
	private void onOwnerClick(KdFileInfo fileItem) {
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Positions are adapter positions, which include the header row.
	 */
	public void notifyItemsInserted(int position, int selected) {
		adapter.notifyItemRangeInserted(position, selected);
	}

	public void reloadFromStart() {
		pageIndex = 0;
		showFileList();
	}

	/**
	 * Re-attaches the layout manager on each call, and shows the list while hiding the empty view.
	 */
	private void showFileList() {
		contentLayout.setVisibility(View.VISIBLE);
		noFileLayout.setVisibility(View.GONE);
		fileListView.setLayoutManager(gridLayoutManager);

		// With no cache, page zero is requested; otherwise the cached files are replayed and the
		// footer goes back to TheEnd or Idle according to hasLoadedAll.
		if (cachedFiles == null || cachedFiles.isEmpty()) {
			pageIndex = 0;
			loadFiles(pageIndex);
		} else {
			fileItemList.clearItems();

			fileItemList.addFiles(cachedFiles, false, isAdmin);
			refreshAdapter();
			if (hasLoadedAll) {
				onLoadFinished(false);
			} else {
				setFooterState(LoadingFooter.State.Idle);
			}
		}
	}

	/**
	 * The footer is set to Loading first, so the scroll listener cannot start a second request
	 * while this one is pending. A page of 0 or lower clears the items shown. For example, page 1
	 * asks for offset 21 with limit 21. Request code 101 is passed on to the view model.
	 */
	public void loadFiles(final int pageIndex) {
		setFooterState(LoadingFooter.State.Loading);
		if (pageIndex <= 0) {
			fileItemList.clearItems();
			refreshAdapter();
		}

		FileListRequest request = new FileListRequest();
		request.fileId = mFileId;
		request.groupId = mGroupId;
		request.offset = pageIndex * PAGESIZE;
		request.limit = PAGESIZE;
		viewModel.loadFileList(request, 101);
	}

	/**
	 * Installs the upload-only menu behind the right button and routes the left button through
	 * cancel.
	 */
	protected void setupTopBar() {
		activity.getTitleBar().setTopTextColor(R.color.fc1);
		activity.getTitleBar().setTopTitle(mFileName);
		showDefaultMenu();
		activity.getTitleBar().setRightBtnText(DeviceUtils.getStringById(R.string.more));
		activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreMenuDialog.showAtAnchor(activity.getTitleBar().getTopRightBtn());
				TraceUtil.traceClickEvent("groupfile_folder_more");
			}
		});
		activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * Has to run before any load. It creates a new grid manager in place of the constructor's one
	 * and sets its span count to 1, so each file fills a full row.
	 */
	@Override
	public void onShow() {
		contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
		noFileLayout = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
		bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
		fileSpacer = activity.findViewById(R.id.fileSpacer);
		moveButton = (LinearLayout) activity.findViewById(R.id.move_btn);
		deleteButton = (LinearLayout) activity.findViewById(R.id.delete_btn);
		forwardButton = (LinearLayout) activity.findViewById(R.id.forward_btn);
		dividerLine = activity.findViewById(R.id.divider_line);
		deleteIcon = activity.findViewById(R.id.img_delete);
		sendMsgIcon = activity.findViewById(R.id.im_sendmsg);
		forwardIcon = activity.findViewById(R.id.iv_forward);

		fileListView = (RecyclerView) activity.findViewById(R.id.fileListRv);
		fileListView.setOnScrollListener(mOnScrollListener);

		fileListView.addItemDecoration(itemDecoration);
		gridLayoutManager = new GridLayoutManager(activity, 3);
		gridLayoutManager.setSpanCount(1);
		fileListView.setLayoutManager(gridLayoutManager);

		// The item list is given selectedFiles, so its checks follow the same selection this class
		// edits.
		fileItemList = new FileItemList();
		fileItemList.setSelectedFiles(selectedFiles);

		RecyclerViewAdapter mAdapter = new RecyclerViewAdapter(activity, itemClickListener);
		mAdapter.setItems(fileItemList.getListItems());
		// Wrapping puts the header at adapter position 0, which is why onDataLoaded inserts new
		// items at startPos + 1.
		adapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
		footer = new LoadingFooter(activity);
		footer.setTextColor(activity.getResources().getColor(R.color.fc2));

		View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
		headerContent = headerView.findViewById(R.id.header_content);
		addDirectoryItem = headerView.findViewById(R.id.item_add_directory);

		fileListView.setAdapter(adapter);
		RecyclerViewHelper.addHeaderView(fileListView, headerView);
		RecyclerViewHelper.addFooterView(fileListView, footer.getView());
		// With no item animator, the full notifyDataSetChanged refreshes run without animation.
		fileListView.setItemAnimator(null);

		uploadFileText = (TextView) activity.findViewById(R.id.tv_uploadfile);
		uploadFileText.setOnClickListener(ChatDirectoryDetailViewHolder.this);
		addDirectoryItem.setOnClickListener(ChatDirectoryDetailViewHolder.this);
		moveButton.setOnClickListener(ChatDirectoryDetailViewHolder.this);
		deleteButton.setOnClickListener(ChatDirectoryDetailViewHolder.this);
		forwardButton.setOnClickListener(ChatDirectoryDetailViewHolder.this);

		gridLayoutManager.setSpanCount(1);

		showFileList();

		setupTopBar();
	}

	/**
	 * Request code 100 returns the upload result to onActivityResult.
	 */
	public void openUploadPage() {
		TraceUtil.traceClickEvent("msg_myfile");
		KdFileMainActivity.startForResult(activity, this.mGroupId, this.mFileId, this.mFileName, true, 100);
	}

	/**
	 * Only TheEnd changes the footer text: with 5 items it shows blank, with 12 items it shows the
	 * "no more files" message.
	 */
	private void setFooterState(LoadingFooter.State state) {
		footer.setState(state);
		if (LoadingFooter.State.TheEnd == state) {
			if (fileItemList.getSize() > loadMoreThreshold) {
				footer.setTextRes(R.string.file_chat_nomorefile);
			} else {
				footer.setText("");
			}
		}
	}

	private LoadingFooter.State getFooterState() {
		return footer.getState();
	}

	private RecyclerView.ItemDecoration itemDecoration;

	/**
	 * Draws the divider drawable under each child except adapter position 0 (the header) and the
	 * last position (the footer). getItemOffsets reserves the divider's height below those same
	 * positions, so the drawing falls into that gap.
	 */
	public static class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
		private Drawable mDivider;
		private int spacing;

		public DividerGridItemDecoration(Context context, int resId, int spacing) {
			mDivider = context.getResources().getDrawable(resId);
			this.spacing = spacing;
		}

		public void drawHorizontal(Canvas c, RecyclerView parent) {
			int childCount = parent.getChildCount();
			int itemCount = parent.getAdapter().getItemCount();

			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				int position = parent.getChildAdapterPosition(child);
				if (position == 0 || position + 1 == itemCount) {
					continue;
				}
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int left = child.getLeft() - params.leftMargin;
				// The right edge is pushed out by the divider's own width past the child's margin.
				final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + mDivider.getIntrinsicHeight();
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			int count = parent.getAdapter().getItemCount();
			if (itemPosition != 0 && (itemPosition + 1 != count)) {
				outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
			}
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			drawHorizontal(c, parent);
		}
	}

	/**
	 * Loads the next page only when scrolling settles, the footer is Idle, children are visible
	 * and the last visible position is the last adapter index. For example, with 21 files plus a
	 * header and a footer there are 23 positions, so position 22 must be visible.
	 */
	RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			int totalItemCount = 0;
			if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
				return;
			}

			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			int visibleItemCount = layoutManager.getChildCount();
			totalItemCount = layoutManager.getItemCount();
			if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == totalItemCount - 1) {
				onLoadMore(pageIndex);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// Without a network connection lastVisiblePosition keeps its old value, so scrolling
			// while offline does not bring it to the footer.
			if (!AppConfig2.isNetworkAvailable()) {
				return;
			}

			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof GridLayoutManager) {
				lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else {
				return;
			}
		}
	};

	/**
	 * The empty view is shown only when the first page is empty. pageIndex is still 0 here because
	 * onDataLoaded increments it afterwards.
	 */
	private void onLoadFinished(boolean empty) {
		setFooterState(LoadingFooter.State.TheEnd);
		if (pageIndex == 0 && empty) {
			showEmptyView();
		}

		hasLoadedAll = true;
	}

	private void showEmptyView() {
		contentLayout.setVisibility(View.GONE);
		noFileLayout.setVisibility(View.VISIBLE);
		uploadFileText.setVisibility(View.VISIBLE);
	}

	/**
	 * End callback from the view model: sets the end footer and shows the empty view, whatever
	 * items are already listed.
	 */
	@Override
	public void onLoadEnd() {
		setFooterState(LoadingFooter.State.TheEnd);
		showEmptyView();
	}

	/**
	 * The first reply may carry the resolved folder id and name, which replace the constructor's
	 * values and update the title.
	 */
	@Override
	public void onDataLoaded(List<KdFileInfo> files, String fileName, String fileId) {
		if (firstLoad) {
			if (!TextUtils.isEmpty(fileId)) {
				this.mFileId = fileId;
			}

			if (!TextUtils.isEmpty(fileName)) {
				this.mFileName = fileName;
				activity.getTitleBar().setTopTitle(this.mFileName);
			}

			firstLoad = false;
		}

		if (!DeviceUtils.isEmpty(files)) {
			for (KdFileInfo fileItem : files) {
				fileItem.setGroupId(mGroupId);
			}
		}

		if (!DeviceUtils.isEmpty(files)) {
			// Item count before appending, used to choose between a full refresh and a range
			// insert.
			int startPos = fileItemList.getSize();
			if (!batchMenuShown) {
				batchMenuShown = true;
				showBatchMenu();
			}

			fileItemList.addFiles(files, false, isAdmin);
			LoadingFooter.State state;
			// A short page is the last one: 15 of 21 sets TheEnd and hasLoadedAll. Exactly 21
			// leaves the footer Idle; if the next reply is empty, the else branch below ends the
			// list.
			if (files.size() < PAGESIZE) {
				onLoadFinished(false);
				state = LoadingFooter.State.TheEnd;
			} else {
				state = LoadingFooter.State.Idle;
			}
			setFooterState(state);
			// While fewer than one page was shown, the whole list refreshes. After that the range
			// is inserted one position later to skip the header: with 21 files shown, the next 21
			// go to adapter positions 22 to 42.
			if (startPos < PAGESIZE) {
				refreshAdapter();
			} else {
				notifyItemsInserted(startPos + 1, files.size());
			}
		} else {
			//如果到底还能刷出0条，则说明没有可以刷的内容了。考虑到有42条这种情况，到底标志还是应该由footer control
			onLoadFinished(true);
		}

		// Increments on empty replies as well.
		pageIndex++;
	}

	/**
	 * Code 99 is a return from the file preview and only refreshes. Code 101 is the directory
	 * chooser and code 100 the upload page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 99:
				refreshAdapter();
				break;

			case 101:
				if (resultCode == Activity.RESULT_OK && data != null) {
					fileMoved = true;
					String selectedFileId = data.getStringExtra("direct_directory_id");
					String selectedFileName = data.getStringExtra("direct_directory_name");
					// Expects the chooser to return direct_directory_id. The id "0" finishes this
					// screen and passes a toast text to the caller; any other id switches this
					// screen to the chosen folder.
					if (!selectedFileId.equals("0")) {
						ToastUtil.show(activity, DeviceUtils.getStringById(R.string.move2dir) + " " + selectedFileName);
						setFileId(selectedFileId);
						setFileName(selectedFileName);
						// Leaves batch mode before reloading, so the reloaded list comes up
						// without check boxes.
						if (batchMode) {
							cancel();
						}

						activity.setResult(Activity.RESULT_OK);
						resetDirectory();

						return;
					}
					data.putExtra("toast_tip", DeviceUtils.getStringById(R.string.toast_14));
					activity.setResult(resultCode, data);
					activity.finish();
				}
				break;

			// A successful upload that returns data is passed up to the caller, and the screen
			// closes.
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						activity.setResult(resultCode, data);
						activity.finish();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Handles the upload text and the bottom bar buttons; forward sends the current selection as
	 * it stands.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_uploadfile: {
				openUploadPage();
				break;
			}

			case R.id.move_btn: {
				showMoveDialog();
				break;
			}

			case R.id.delete_btn:
				TraceUtil.traceClickEvent("groupfile_batch_delete");
				showDeleteDialog();
				break;
			case R.id.forward_btn:
				ActivityNavigator.forwardFiles(activity, selectedFiles, false, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Releases the view model when the view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		viewModel.release();
	}

	/**
	 * Only changes the field; the list follows it once resetDirectory or reloadFromStart runs.
	 */
	public void setFileId(String fileId) {
		this.mFileId = fileId;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	private void openFile(KdFileInfo item) {
		if (item == null) {
			return;
		}

		handleFileOpen(item, false);
	}

	/**
	 * Request code 99 refreshes the list on return. Owner details come from PersonCache for
	 * external groups and from Cache otherwise.
	 */
	private void openFilePreview(KdFileInfo fileItem, boolean startDownload) {
		Intent intent = new Intent(activity, FilePreviewActivity.class);
		KdFileInfo previewFile = attachGroupId(fileItem);
		intent.putExtra("previewfile", previewFile);
		intent.putExtra("startDownload", startDownload);
		intent.putExtra("Extra_File_Is_Encrypted", fileItem.isEncrypted());

		intent.putExtra("fromwherekey", "fromwheremsgvalue");
		// Pass the file owner's details along
		intent.putExtra("filefromdetail", ChatUtils.isExtGroup(mGroupId) ?
				PersonCache.getInstance().getPersonDetail(previewFile.getOwnerId(), true) : Cache.getPersonDetail(previewFile.getOwnerId()));
		activity.startActivityForResult(intent, 99);
	}

	/**
	 * Deletes at once without confirmation; the operation callback then shows the result and
	 * reloads the list.
	 */
	private void deleteSingleFile(KdFileInfo fileItem) {
		List<KdFileInfo> fileList = new ArrayList<>();
		fileList.add(fileItem);
		viewModel.deleteFiles(mGroupId, fileList);
	}
}
