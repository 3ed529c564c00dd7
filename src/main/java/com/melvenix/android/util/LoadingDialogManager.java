package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;

/**
 * The one "please wait" dialog of the app: showing it again replaces the message; dismiss closes
 * it. A delayed show appears only if it is not dismissed within the delay.
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private V9LoadingDialog dialog;
    private Runnable pendingShow;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public static LoadingDialogManager get() {
        return INSTANCE;
    }

    public V9LoadingDialog show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside,
                                DialogInterface.OnCancelListener cancelListener) {
        cancelPending();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        if (dialog != null && dialog.getContext() != context) {
            dismiss();
        }
        if (dialog == null) {
            dialog = new V9LoadingDialog(context);
        }
        dialog.setMessage(message == null ? "" : message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public V9LoadingDialog show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, message, cancelable, cancelOnTouchOutside, (DialogInterface.OnCancelListener) null);
    }

    /** Shows the dialog after delayMillis, unless it is dismissed first. */
    public void show(final Context context, final String message, final boolean cancelable,
                     final boolean cancelOnTouchOutside, long delayMillis) {
        cancelPending();
        pendingShow = new Runnable() {
            @Override
            public void run() {
                pendingShow = null;
                show(context, message, cancelable, cancelOnTouchOutside);
            }
        };
        handler.postDelayed(pendingShow, delayMillis);
    }

    public void show(Context context, String message) {
        show(context, message, true, false);
    }

    public V9LoadingDialog showLoading(Context context) {
        return show(context, "", true, false);
    }

    public V9LoadingDialog showLoading(Context context, String message) {
        return show(context, message, true, false);
    }

    public V9LoadingDialog showLoading(Context context, @StringRes int resId) {
        return show(context, context.getString(resId), true, false);
    }

    public V9LoadingDialog showLoading(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, message, cancelable, cancelOnTouchOutside);
    }

    public V9LoadingDialog showLoading(Context context, @StringRes int resId, boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, context.getString(resId), cancelable, cancelOnTouchOutside);
    }

    public void showLoadingDialog(Context context, @StringRes int resId, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(context, resId, cancelable, cancelOnTouchOutside);
    }

    public void showDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, message, cancelable, cancelOnTouchOutside);
    }

    public void showSimple(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, message, cancelable, cancelOnTouchOutside);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        cancelPending();
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window of a finished activity is already gone.
            }
            dialog = null;
        }
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void release() {
        dismiss();
    }

    private void cancelPending() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }
}
