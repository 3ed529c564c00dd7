package com.galvonex.checkin.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.melvenix.client.R;

/**
 * The question asked before a sign that follows a recent one (composite mode): cancel (left),
 * replace the recent record (middle) or add a new sign (right).
 */
public class DAttendAlertWindow {

    public enum BottomClickType {
        left, middle, right
    }

    public interface OnBottomClickListener {
        void onBottomClick(BottomClickType type);
    }

    private final Dialog dialog;

    public DAttendAlertWindow(Activity activity, String message, final OnBottomClickListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, (d, w) -> listener.onBottomClick(BottomClickType.left))
                .setNeutralButton(R.string.attend_alert_replace, (d, w) -> listener.onBottomClick(BottomClickType.middle))
                .setPositiveButton(R.string.attend_alert_new_sign, (d, w) -> listener.onBottomClick(BottomClickType.right))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
