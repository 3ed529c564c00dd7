/*
 * Backs the preview screen: it reads an MPreviewConfig from the launching intent and works on the
 * same MediaManager selection as the gallery. Its one result path is the image editor (request
 * 37). On success it swaps the edited image into the selection, gives the view the old and new
 * paths, and posts an EditImageEvent, which LocalGalleryPresenter answers with a delayed gallery
 * reload.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils2;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.contract.PreviewContract;
import com.galvonex.mediapicker.contract.event.EditImageEvent;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.store.MediaManager;
import com.galvonex.utils.NetworkPermissionUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewPresenter {

    protected PreviewContract.PreviewView view;
    /**
     * Null when the intent lacks EXTRA_MEDIA_PREVIEW_CONFIG; getPreviewConfig then returns null.
     */
    private MPreviewConfig previewConfig;

    public PreviewPresenter(PreviewContract.PreviewView view) {
        this.view = view;
        initConfig(this.view.getActivity());
    }

    /**
     * Same swap as in the gallery: the first selected item whose path matches the Uri path is
     * replaced at its index by a PictureFile for targetPath. A positive date token, say 5, is
     * kept; otherwise the edited file's date is used.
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
        if (null != activity && null != activity.getIntent() && null != activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG")) {
            previewConfig = (MPreviewConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG");
            Logger.d("MediaPicker", "preview_config success:" + previewConfig.toString());
        } else {
            Logger.d("MediaPicker", "preview_config init failed.");
        }
    }

    public List<BMediaFile> getSelectedFiles() {
        return MediaManager.getInstance().getSelectedFiles();
    }

    public MPreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    public boolean hasSelectedItems() {
        return MediaManager.getInstance().hasSelectedItems();
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public void setOpenOriginal(boolean openOriginal) {
        MediaManager.getInstance().setOpenOriginal(openOriginal);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 37: 图片编辑返回
        if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getParcelableExtra("IMAGE_URI");
                // Both the Uri path and IMAGE_SAVE_PATH must be non-empty; otherwise the result is
                // ignored.
                if (null != imageUri && !TextUtils.isEmpty(imageUri.getPath()) &&
                        data.hasExtra("IMAGE_SAVE_PATH") &&
                        !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {

                    String editedPath = data.getStringExtra("IMAGE_SAVE_PATH");

                    NetworkPermissionUtil.onFileSaved(editedPath);
                    replaceItemPath(imageUri, editedPath);
                    // The view receives the pre-edit path taken from the Uri, together with the
                    // path where the edit was saved.
                    view.onRefreshEditedMapEvent(imageUri.getPath(), editedPath);

                    // Posted after the selection has been updated, so a subscriber that reloads
                    // sees the new path.
                    EventBus.getDefault().post(new EditImageEvent());
                }
            }
        }
    }
}
