package com.melvenix.android.ui.iview;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/** The emotion edit screen that {@link com.melvenix.android.ui.viewmodel.EmotionEditPresenter} drives. */
public interface IEmotionEditView {

    void setItems(List<EmotionEditListItem> items);

    void updateEditBar(String title, String subTitle, boolean actionEnabled, boolean visible);

    void showLoading(String message);

    void hideLoading();

    void openEmotionPicker();

    void showTip(String tip);
}
