package com.melvenix.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows a short message at the bottom of the screen. Empty messages are not shown. A duration of
 * 1 (or Toast.LENGTH_LONG) shows the message longer.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, @StringRes int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, @StringRes int resId, int duration) {
        if (context != null) {
            show(context, context.getString(resId), duration);
        }
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        show(context, message, duration);
    }

    public static void showToast(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showMessage(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showLongToast(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showText(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showTextToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToastText(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showById(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showStringRes(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, @StringRes int resId) {
        show(context, resId);
    }
}
