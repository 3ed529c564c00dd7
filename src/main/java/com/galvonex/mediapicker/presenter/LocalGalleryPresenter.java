/*
 * Drives the local gallery screen: it reads the pick config from the launching intent, asks a
 * FolderLoader (given this presenter as its MediaDataProvider) for folders, and hands the results
 * to the view. The selection lives in the MediaManager singleton; this presenter reads it and
 * changes the list it returns when an image is edited or a photo is captured. Results from the
 * editor, the preview screen and the camera all arrive through onActivityResult, keyed by request
 * code. onCreate registers with EventBus before events can reach the subscribers; onDestroy
 * unregisters, cancels a pending refresh and releases the loader and MediaManager.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.contract.GalleryContract;
import com.galvonex.mediapicker.contract.event.EditImageEvent;
import com.galvonex.mediapicker.contract.event.OpenOriginalEvent;
import com.galvonex.mediapicker.contract.event.SelectItemEvent;
import com.galvonex.mediapicker.contract.loader.FolderLoader;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.store.MediaManager;
import com.galvonex.mediapicker.provider.MediaDataProvider;
import com.galvonex.mediapicker.launcher.MediaPickerLauncher;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalGalleryPresenter implements GalleryContract.GalleryPresenter, MediaDataProvider {

    protected GalleryContract.GalleryView view;
    protected FolderLoader loader;
    /**
     * Null when the intent carried no EXTRA_MEDIA_PICK_CONFIG; loadGallery then returns without
     * loading.
     */
    private GalleryMConfig galleryConfig;

    /**
     * Set by openCamera and read when request 258 returns, as the file the capture is written to.
     */
    private File cameraFile;

    /**
     * A single shared instance, so removeCallbacks in onDestroy can cancel a refresh still queued
     * by scheduleRefresh.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshGallery();
        }
    };

    public LocalGalleryPresenter(GalleryContract.GalleryView view) {
        this.view = view;
        // The config is read from the view's activity before the loader is built; a null activity
        // or intent only leaves galleryConfig null.
        initConfig(this.view.getActivity());
        loader = new FolderLoader(this);
    }

    /**
     * Finds the first selected item whose path equals the Uri's path and puts a new PictureFile
     * for targetPath at the same index, so the selection order is kept. For example, an item with
     * date token 5 keeps 5, while one with 0 or less takes FileUtils2.getPathDate(targetPath).
     * With no match the selection is left untouched.
     */
    private void replaceItemPath(Uri originalPath, String targetPath) {
        List<BMediaFile> selectedFiles = getSelectedFiles();
        int implicitPosition = -1;
        long dateToken = -1;
        for (int i = 0; i < selectedFiles.size(); i++) {
            BMediaFile item = selectedFiles.get(i);
            if (TextUtils.equals(item.getPath(), originalPath.getPath())) {
                implicitPosition = i;
                dateToken = item.getDateToken();
                break;
            }
        }

        if (implicitPosition != -1) {
            PictureFile newItem = new PictureFile();
            newItem.setPath(targetPath);
            long dateTokenNew = FileUtils2.getPathDate(targetPath);
            // 原时间有效则沿用，否则取新文件的时间
            dateToken = dateToken > 0 ? dateToken : dateTokenNew;
            newItem.setDateToken(dateToken);
            selectedFiles.set(implicitPosition, newItem);
        }
    }

    private void initConfig(Activity activity) {
        if (null != activity && null != activity.getIntent() && null != activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG")) {
            galleryConfig = (GalleryMConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG");
            Logger.d("MediaPicker", "pick_config_init success:" + galleryConfig.toString());
        } else {
            Logger.d("MediaPicker", "pick_config_init failed.");
        }
    }

    @Override
    public void onFoldersLoaded(ConcurrentHashMap<String, MediaFolder> folderMap, boolean dirty) {
        List<MediaFolder> folderList = FolderLoader.toFolderList(folderMap);
        if (!DeviceUtils.isEmpty(folderList)) {
            MediaManager.getInstance().setCurrentFolder(folderList.get(0));
        }
        view.showFolders(folderList, dirty);
    }

    /**
     * Request code 258 routes the camera result to the 258 branch of onActivityResult, which reads
     * cameraFile.
     */
    public void openCamera() {
        cameraFile = MediaPickerLauncher.createCaptureFile();
        MediaPickerLauncher.startCapture(getActivity(), 258, cameraFile, false, 0);
    }

    public GalleryMConfig getGalleryConfig() {
        return galleryConfig;
    }

    public List<MediaFolder> getFolders() {
        return loader.getFolders();
    }

    public boolean hasSelectedItems() {
        return MediaManager.getInstance().hasSelectedItems();
    }

    public List<BMediaFile> getSelectedFiles() {
        return MediaManager.getInstance().getSelectedFiles();
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public void setOpenOriginal(boolean openOriginal) {
        MediaManager.getInstance().setOpenOriginal(openOriginal);
    }

    /**
     * Without a config nothing loads; otherwise the loader starts at page 0 for the given media
     * kind.
     */
    public void loadGallery(boolean isPicture) {
        if (null == galleryConfig) {
            Logger.d("MediaPicker", "fetch local gallery failed of no init config.");
            return;
        }

        loader.load(galleryConfig, isPicture, 0);
    }

    /**
     * 延时刷新图库
     */
    private void scheduleRefresh() {
        // Runs refreshGallery on the main thread half a second later; onDestroy removes it if it
        // has not run yet.
        ThreadUtils.getMainHandler().postDelayed(refreshRunnable, 500);
    }

    private void refreshGallery() {
        // Always reloads with isPicture true, whatever kind was loaded before.
        loadGallery(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 37: 图片编辑返回，257: 预览选择返回，258: 拍照返回
        if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getParcelableExtra("IMAGE_URI");
                if (null != imageUri && !TextUtils.isEmpty(imageUri.getPath()) &&
                        data.hasExtra("IMAGE_SAVE_PATH") &&
                        !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {

                    String editedPath = data.getStringExtra("IMAGE_SAVE_PATH");
                    NetworkPermissionUtil.onFileSaved(editedPath);

                    replaceItemPath(imageUri, editedPath);

                    // 延时再更新图库
                    scheduleRefresh();
                }
            }
        } else if (requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    boolean isOpenOriginal = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    // The original flag defaults to false when the extra is missing; the picked
                    // items come from the serializable extra through DeviceUtils.cast.
                    ArrayList<BMediaFile> pickItems = (ArrayList<BMediaFile>) DeviceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    view.onPickResult(isOpenOriginal, pickItems);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled preview that started a capture reloads the gallery at once, not
                // through the delayed refresh.
                if (null != data && data.getBooleanExtra("EXTRA_LAUNCHED_CAPTURE", false)) {
                    refreshGallery();
                }
            }
        } else if (requestCode == 258) {
            if (resultCode == Activity.RESULT_OK) {
                // If there is no capture file or it does not exist, no item is added and the view
                // is not told.
                if (null != cameraFile && cameraFile.exists()) {
                    String filePath = cameraFile.getAbsolutePath();
                    NetworkPermissionUtil.onFileSaved(filePath);
                    PictureFile item = new PictureFile();
                    item.setPath(filePath);
                    item.setDateToken(FileUtils2.getFileDate(cameraFile));

                    List<BMediaFile> deliverItems = getSelectedFiles();
                    // In single-type mode the earlier selection is cleared, so the captured photo
                    // replaces it; otherwise the photo is appended after the items already
                    // selected.
                    if (galleryConfig.singleType) {
                        deliverItems.clear();
                    }
                    deliverItems.add(item);
                    view.onCaptureResult(true);
                }
            }
        }
    }

    public void onCreate() {
        // Pairs with unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two calls.
        EventBus.getDefault().register(this);
        view.initView();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The pending refresh is removed before the loader is released, so refreshGallery cannot
        // run against a released loader.
        ThreadUtils.getMainHandler().removeCallbacks(refreshRunnable);
        loader.onRelease();
        MediaManager.getInstance().onRelease();
    }

    /**
     * 编辑完成刷新图库
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditImageEvent(EditImageEvent event) {
        scheduleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenOriginalEvent(OpenOriginalEvent event) {
        // Passes the event's original flag to the view unchanged.
        view.onOpenOriginEvent(event.isOpenOriginal());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemEvent(SelectItemEvent event) {
        view.onSelectItemEvent();
    }
}
