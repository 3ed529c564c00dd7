package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs: a plain dialog that keeps the context it was opened from.
 */
public class KdBaseDialog extends Dialog {

    protected Context mContext;

    public KdBaseDialog(Context context) {
        super(context);
        mContext = context;
    }
}
