package com.galvonex.ui.activity.focuspush;

import android.app.Activity;

import com.galvonex.ui.activity.focuspush.dialog.FocusPushDialog;

/**
 * Opens the dialog that turns focus push on.
 */
public final class FocusPushDialogFactory {

    private FocusPushDialogFactory() {
    }

    public static FocusPushDialog show(Activity activity, FocusPushDialog.SettingsListener listener) {
        FocusPushDialog dialog = new FocusPushDialog(activity, listener);
        dialog.show();
        return dialog;
    }
}
