package com.galvonex.ui.callback;

/** Carries out the chat's menu actions. */
public interface MenuActionCallback {
    /** Opens the editing of the user's custom emotions. */
    void showEmotionEditDialog();
}
