package com.galvonex.mediapicker.gallery.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.MediaPreviewActivity;

import java.util.ArrayList;

/**
 * Opens the picker's preview for a result: the calls set up the preview session, startForResult
 * opens it. The preview answers like the picker ("EXTRA_MEDIA_PICK_DATA", "EXTRA_OPEN_ORIGIN").
 */
public class PickerBuilder {

    private final Activity activity;
    private final MPreviewConfig config = new MPreviewConfig();

    private PickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PickerBuilder with(Activity activity) {
        return new PickerBuilder(activity);
    }

    public PickerBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }

    public PickerBuilder setStartIndex(int startIndex) {
        config.startIndex = startIndex;
        return this;
    }

    /** 1: the gallery's current folder; 2: the selected files. */
    public PickerBuilder setPreviewMode(int previewMode) {
        config.previewMode = previewMode;
        return this;
    }

    public PickerBuilder setShowOrigin(boolean showOrigin) {
        config.showOrigin = showOrigin;
        return this;
    }

    public PickerBuilder setShowEdit(boolean showEdit) {
        config.showEdit = showEdit;
        return this;
    }

    public PickerBuilder setSingleType(boolean singleType) {
        config.singleType = singleType;
        return this;
    }

    public PickerBuilder setSelectedList(ArrayList<BMediaFile> selectedList) {
        config.selectedList = selectedList;
        return this;
    }

    public PickerBuilder setFromJs(boolean fromJs) {
        config.fromJs = fromJs;
        return this;
    }

    public PickerBuilder setShowMode(int showMode) {
        config.showMode = showMode;
        return this;
    }

    public PickerBuilder setOpenOrigin(boolean openOrigin) {
        config.openOrigin = openOrigin;
        return this;
    }

    public PickerBuilder setMaxVideoDuration(int maxVideoDuration) {
        config.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public PickerBuilder setMinVideoDuration(int minVideoDuration) {
        config.minVideoDuration = minVideoDuration;
        return this;
    }

    public PickerBuilder setHideBottomBar(boolean hideBottomBar) {
        config.hideBottomBar = hideBottomBar;
        return this;
    }

    public PickerBuilder setHideTopBar(boolean hideTopBar) {
        config.hideTopBar = hideTopBar;
        return this;
    }

    public void startForResult(int requestCode) {
        Intent intent = new Intent(activity, MediaPreviewActivity.class);
        intent.putExtra(MediaPreviewActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
