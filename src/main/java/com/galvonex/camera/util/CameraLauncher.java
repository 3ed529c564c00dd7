package com.galvonex.camera.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvonex.camera.preview.CameraController;
import com.galvonex.logging.Logger;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The capture screen's helpers: the focus frame, the record error, saving a photo. */
public final class CameraLauncher {

    private static final String TAG = "CameraLauncher";

    private CameraLauncher() {
    }

    /** Shows the focus frame centred on (x, y), turned with the device, and hides it again. */
    public static void showFocusAnimation(Activity activity, boolean isSuccess, int orientation, final ImageView focusTipView,
                                          int x, int y) {
        focusTipView.setImageResource(isSuccess ? R.drawable.camera_focus_tip : R.drawable.camera_focus_tip_failed);
        ViewGroup.LayoutParams lp = focusTipView.getLayoutParams();
        focusTipView.setX(x - lp.width / 2f);
        focusTipView.setY(y - lp.height / 2f);
        focusTipView.setRotation(orientation);
        focusTipView.setVisibility(View.VISIBLE);
        focusTipView.setScaleX(1.3f);
        focusTipView.setScaleY(1.3f);
        focusTipView.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                focusTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusTipView.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }).start();
    }

    public static void showRecordError(Activity activity) {
        ToastUtil.show(activity, R.string.camera_record_failed);
    }

    /** The focus frame shows only while the camera is browsed (not while shooting or recording). */
    public static void toggleFocusTip(ImageView focusTipView, boolean browseCamera) {
        if (!browseCamera) {
            focusTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the photo as JPEG to outputPath (its folder made if missing) and tells the callback
     * on the main thread, with the photo, whether it was saved.
     */
    public static void savePhotoToLocal(Activity activity, final Bitmap bitmap, String outputPath,
                                        final CameraController.PictureCallback callback) {
        boolean saved = false;
        if (bitmap != null && outputPath != null) {
            File file = new File(outputPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Logger.e(TAG, "save photo failed: " + e.getMessage());
            }
        }
        final boolean done = saved;
        if (callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPhotoCaptured(done, bitmap, 0);
                }
            });
        }
    }
}
