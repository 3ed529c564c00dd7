package com.galvonex.face;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceEnrollActivity;
import com.galvonex.face.ui.FaceRecognizeActivity;

/** Opens the face screens for a result: the comparison before a sign, or the enrolment of the user's face. */
public final class FaceVerifyLauncher {

    private FaceVerifyLauncher() {
    }

    public static void startVerify(Activity activity, long timeoutMillis, SignWaterMark waterMark, int requestCode) {
        Intent intent = new Intent(activity, FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", new FaceRecognizeConfig(timeoutMillis, waterMark));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startEnroll(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FaceEnrollActivity.class);
        intent.putExtra("EXTRA_FACE_ENROLL_CONFIG", new FaceEnrollConfig(true));
        activity.startActivityForResult(intent, requestCode);
    }
}
