/*
 * Links the view interface IEmotionEditView to a screen-level callback. The screen implements the
 * six abstract emotion methods declared here. The default methods forward setItems, updateEditBar,
 * showLoading, hideLoading, openEmotionPicker and showTip to those six methods.
 */
package com.melvenix.android.ui.callback;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.iview.IEmotionEditView;

import java.util.List;

/**
 * 工作表情 编辑的Callback
 */
public interface EmotionEditCallback extends IEmotionEditView {

    void showEmotionTitle(String title);

    void showEmotionHint(String text);

    void showEmotionEdit(String defaultValue , String hint, boolean canAppend, boolean verify);

    void showEmotions(List<EmotionEditListItem> emotions);

    void onEditStart();

    void onEditDone();

    // ---- the presenter's view calls, answered by the screen's own methods ----

    @Override
    default void setItems(List<EmotionEditListItem> items) {
        showEmotions(items);
    }

    /**
     * Arguments map by position: title to defaultValue, subTitle to hint, actionEnabled to
     * canAppend and visible to verify.
     */
    @Override
    default void updateEditBar(String title, String subTitle, boolean actionEnabled, boolean visible) {
        showEmotionEdit(title, subTitle, actionEnabled, visible);
    }

    @Override
    default void showLoading(String message) {
        showEmotionTitle(message);
    }

    @Override
    default void hideLoading() {
        onEditStart();
    }

    @Override
    default void openEmotionPicker() {
        onEditDone();
    }

    @Override
    default void showTip(String tip) {
        showEmotionHint(tip);
    }
}
