package com.galvonex.face.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;

import com.galvonex.face.listener.FaceStatusListener;
import com.melvenix.client.R;

/** Face helpers of the face screens: the timed-out prompt and the check that a photo shows a face. */
public final class FaceUtils {

    public static final int CODE_CLOSE = 100;
    public static final int CODE_FACE_FOUND = 103;
    public static final int CODE_NO_FACE = 104;

    private FaceUtils() {
    }

    /** The check ran too long: the user is told to sign again; the button answers 100 (close). */
    public static void showPrompt(Activity activity, final FaceStatusListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.face_tips_timeout)
                .setCancelable(false)
                .setPositiveButton(R.string.face_btn_i_know, (d, w) -> listener.onResult(CODE_CLOSE))
                .show();
    }

    /** Looks for a face in the photo (Android's face detector): 103 when one is found, else 104. */
    public static void detectFace(Activity activity, String path, FaceStatusListener listener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            listener.onResult(CODE_NO_FACE);
            return;
        }
        // the detector needs an even width
        Bitmap even = bitmap.getWidth() % 2 == 0 ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(even.getWidth(), even.getHeight(), 1).findFaces(even, faces);
        listener.onResult(found > 0 ? CODE_FACE_FOUND : CODE_NO_FACE);
    }
}
