package com.galvonex.mediapicker;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.ui.MediaPickerActivity;

/**
 * Short ways into the media picker.
 */
public class MediaPicker {

    /**
     * Opens the picker with the photo at path already chosen, so it can be sent as it is (with the
     * original-size choice) or swapped for another one; the result is the picker's.
     */
    public static void previewPhoto(Activity activity, String path, int requestCode) {
        GalleryMConfig config = new GalleryMConfig();
        config.showMode = 0;
        config.showOrigin = true;
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(MediaPickerActivity.EXTRA_CONFIG, config);
        intent.putExtra(MediaPickerActivity.EXTRA_PRESELECTED_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }
}
