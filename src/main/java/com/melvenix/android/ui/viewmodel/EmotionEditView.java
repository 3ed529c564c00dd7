/*
 * Declares the emotion-edit presenter contract: set the view, switch and query edit mode, delete
 * checked emotions, start an add, take a local path and track the view's items.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.iview.IEmotionEditView;

import java.util.List;

public interface EmotionEditView extends LifecyclePresenter {
    void setView(final IEmotionEditView view);

    boolean isEditMode();

    void deleteSelectedEmotions();

    void addEmotion();

    void updateEditItems(final List<EmotionEditListItem> items);

    void addCustomEmotion(final String filePath);

    void setEditMode(final boolean editMode);
}
