package com.melvenix.android.ui.callback;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * 工作表情 编辑的Callback
 */
public interface EmotionEditCallback {

    void showEmotionTitle(String title);

    void showEmotionHint(String text);

    /**
     * canAppend and verify are passed as flags along with the default text and hint.
     */
    void showEmotionEdit(String defaultValue , String hint, boolean canAppend, boolean verify);

    void showEmotions(List<EmotionEditListItem> emotions);

    void onEditStart();

    void onEditDone();

}
