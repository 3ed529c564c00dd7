package com.galvonex.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.galvonex.utils.dialog.DialogFactory;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The "loading" spinner dialog of a screen (not shown yet): one a screen, so that the dialog a
 * screen shows is the one that get gives to be dismissed.
 */
public final class LoadingDialogFactory {

    /** Each screen's dialog (held weakly: the dialog holds its screen). */
    private static final Map<Activity, WeakReference<Dialog>> DIALOGS = new WeakHashMap<>();

    private LoadingDialogFactory() {
    }

    public static Dialog createLoadingDialog(Activity activity) {
        WeakReference<Dialog> kept = DIALOGS.get(activity);
        Dialog dialog = kept == null ? null : kept.get();
        if (dialog == null) {
            dialog = DialogFactory.createLoadingDialog(activity, null);
            DIALOGS.put(activity, new WeakReference<>(dialog));
        }
        return dialog;
    }

    public static Dialog create(Activity activity) {
        return createLoadingDialog(activity);
    }

    public static Dialog get(Activity activity) {
        return createLoadingDialog(activity);
    }
}
