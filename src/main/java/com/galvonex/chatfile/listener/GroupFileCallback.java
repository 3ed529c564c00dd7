package com.galvonex.chatfile.listener;

/** What the group file pages ask of the screen that hosts them. */
public interface GroupFileCallback {

    void onUploadClick();

    void enterBatchMode();
}
