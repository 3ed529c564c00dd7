/*
 * Abstracts a loading indicator that can be shown and dismissed. Two implementations are provided:
 * the shared no-op NONE, and DialogLoading, which builds a loading dialog for an activity the
 * first time it is shown.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.melvenix.android.util.ActivityGuard;
import android.app.Dialog;
import com.galvonex.utils.dialog.DialogFactory;

public interface LoadingIndicator {
    
    /** 显示 */
    void show();
    
    /** 消失 */
    void dismiss();
    
    /**
     * Passing NONE to LoadingTask turns the dialog off, because LoadingTask replaces a null
     * indicator with a DialogLoading.
     */
    LoadingIndicator NONE = new NoOpLoading();
    
    class NoOpLoading implements LoadingIndicator {

        @Override
        public void show() {}

        @Override
        public void dismiss() {}
    }

    class DialogLoading implements LoadingIndicator {
        Dialog dialog;
        Activity activity;

        public DialogLoading(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void show() {
            // The dialog is created only once and is never reset to null, so a show after dismiss
            // does nothing; nothing is shown while ActivityGuard reports the activity invalid.
            if (dialog == null && !ActivityGuard.isInvalid(activity)) {
                dialog = DialogFactory.createLoadingDialog(activity, "");
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                        }
                        // Returning false leaves the back key to normal handling after the dialog
                        // is dismissed.
                        return false;
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void dismiss() {
            if (dialog != null) {
                // Any exception thrown by dismiss is caught and printed, not propagated.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
