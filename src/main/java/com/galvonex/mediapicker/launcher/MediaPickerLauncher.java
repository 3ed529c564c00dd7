package com.galvonex.mediapicker.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galvonex.utils.StorageUtil;
import com.melvenix.android.util.DisplayUtils;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

/**
 * Opens what the picker hands on to: the camera for a new photo or video, and the image editor
 * for a chosen picture (the editor answers with "IMAGE_URI" and "IMAGE_SAVE_PATH").
 */
public class MediaPickerLauncher {

    /** Request code of the editor's result, as the gallery and the chat read it. */
    public static final int REQUEST_EDIT = 37;

    /**
     * Whether a picked or shot photo goes out without the editor: never, the picker always hands
     * its photos back through the editor's result.
     */
    public static boolean isSendDirectly() {
        return false;
    }

    public static void startEdit(Activity activity, String path) {
        startEdit(activity, path, createCaptureFile().getAbsolutePath(), REQUEST_EDIT);
    }

    /**
     * Opens the editor on the picture at path; the edited picture is written to savePath.
     */
    public static void startEdit(Activity activity, String path, String savePath, int requestCode) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
        intent.putExtra("IMAGE_SAVE_PATH", savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A new, not yet written file in the image folder for a photo. */
    public static File createCaptureFile() {
        File dir = new File(StorageUtil.getImageDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Opens the camera, which writes to output; video records a clip of at most maxSeconds
     * (0: no limit) instead of a photo.
     */
    public static void startCapture(Activity activity, int requestCode, File output, boolean video, int maxSeconds) {
        if (!video) {
            DisplayUtils.startCamera(activity, requestCode, output);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output));
        if (maxSeconds > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds);
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
