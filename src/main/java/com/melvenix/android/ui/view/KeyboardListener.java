package com.melvenix.android.ui.view;

/** Told when the chat's emotion panel or its "more" panel opens or closes. */
public interface KeyboardListener {
    void onEmotionPanelChanged(boolean isShowing);

    void onMorePanelChanged(boolean isShowing);
}
