package com.melvenix.android.ui.baseview.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows a view as a dialog without a title; one dialog at a time per instance (showing again
 * replaces the one that is open).
 */
public class BaseDialog {

    private Dialog dialog;

    public void showDialog(Context ctx, View content) {
        showDialog(ctx, content, true, true);
    }

    public void showDialog(Context ctx, View content, boolean cancelable, boolean cancelOnTouchOutside) {
        dissmiss();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
