package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;

/** Tells the user why the camera opens now (for example: the sign needs a photo), just before it opens. */
public final class PhotoHintUtil {

    private PhotoHintUtil() {
    }

    public static void showHint(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(MelvenixApplication.getContext(), message);
        }
    }
}
