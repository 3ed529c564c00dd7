package com.galvonex.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.galvonex.utils.dialog.DialogFactory;

/**
 * A "loading" spinner dialog for a screen (not shown yet).
 */
public final class LoadingDialogFactory {

    private LoadingDialogFactory() {
    }

    public static Dialog createLoadingDialog(Activity activity) {
        return DialogFactory.createLoadingDialog(activity, null);
    }

    public static Dialog create(Activity activity) {
        return createLoadingDialog(activity);
    }

    public static Dialog get(Activity activity) {
        return createLoadingDialog(activity);
    }
}
