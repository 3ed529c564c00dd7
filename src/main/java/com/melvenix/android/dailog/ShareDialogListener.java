package com.melvenix.android.dailog;

/** The buttons of a share dialog (MsgShareDialog): confirm, cancel, and its closing. */
public interface ShareDialogListener {

    void onOkClick();

    void onCancelClick();

    void onDismissListener();
}
