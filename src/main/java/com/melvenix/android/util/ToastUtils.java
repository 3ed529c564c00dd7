package com.melvenix.android.util;

import android.content.Context;

import androidx.annotation.StringRes;

/** The older name of {@link ToastUtil}'s messages, with the no-network prompt. */
public class ToastUtils {

    public static void showMessage(Context context, CharSequence message) {
        ToastUtil.show(context, message);
    }

    public static void showMessage(Context context, CharSequence message, int duration) {
        ToastUtil.show(context, message, duration);
    }

    public static void showMessage(Context context, @StringRes int resId) {
        ToastUtil.show(context, resId);
    }

    public static void showMessage(Context context, @StringRes int resId, int duration) {
        ToastUtil.show(context, resId, duration);
    }

    /** The prompt shown when a request cannot reach the network. */
    public static void show_net_prompt(Context context, CharSequence message) {
        ToastUtil.show(context, message);
    }
}
