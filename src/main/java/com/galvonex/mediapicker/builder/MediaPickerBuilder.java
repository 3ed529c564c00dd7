package com.galvonex.mediapicker.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.MediaPickerActivity;

/**
 * Opens the media picker for a result: the calls set up one picker session (what is shown, how
 * many files may be chosen), start() opens it. The chosen files come back in
 * "EXTRA_MEDIA_PICK_DATA", the original-size choice in "EXTRA_OPEN_ORIGIN".
 */
public class MediaPickerBuilder {

    private final Activity activity;
    private final GalleryMConfig config = new GalleryMConfig();

    private MediaPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public static MediaPickerBuilder with(Activity activity) {
        return new MediaPickerBuilder(activity);
    }

    public MediaPickerBuilder setMaxCount(int maxCount) {
        config.maxCount = Math.max(1, maxCount);
        return this;
    }

    /** Only pictures; otherwise pictures and videos. */
    public MediaPickerBuilder setImageOnly(boolean imageOnly) {
        config.showMode = imageOnly ? 0 : 1;
        return this;
    }

    /** One file at most, shown checked without a number. */
    public MediaPickerBuilder setSingleSelect(boolean single) {
        config.singleType = single;
        if (single) {
            config.maxCount = 1;
        }
        return this;
    }

    public MediaPickerBuilder setShowOrigin(boolean showOrigin) {
        config.showOrigin = showOrigin;
        return this;
    }

    /** The config's show mode: 0 pictures, 1 pictures and videos, 2 videos. */
    public MediaPickerBuilder setMediaType(int mediaType) {
        config.showMode = mediaType;
        return this;
    }

    /**
     * 1: pictures and videos, with the original-size choice (the chat's text mode); 0: pictures
     * only.
     */
    public MediaPickerBuilder setSelectMode(int selectMode) {
        config.showMode = selectMode == 1 ? 1 : 0;
        config.showOrigin = selectMode == 1;
        return this;
    }

    public GalleryMConfig getConfig() {
        return config;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(MediaPickerActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
