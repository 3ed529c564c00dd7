package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's "please wait" dialog: a spinning wheel and a message. */
public class V9LoadingDialog extends ProgressDialog {

    public V9LoadingDialog(Context context) {
        super(context);
    }

    public V9LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
