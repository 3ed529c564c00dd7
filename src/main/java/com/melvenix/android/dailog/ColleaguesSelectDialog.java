package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.content.Context;

import com.melvenix.client.R;

/** Tells the user that the contact picker has no colleagues to offer yet. */
public class ColleaguesSelectDialog {
    private final AlertDialog dialog;

    public ColleaguesSelectDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.core_no_colleagues_title)
                .setMessage(R.string.core_no_colleagues_message)
                .setPositiveButton(R.string.core_no_colleagues_ok, null)
                .create();
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
