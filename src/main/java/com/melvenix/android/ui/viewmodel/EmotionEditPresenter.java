/*
 * Drives a custom-emotion edit screen: it builds list tiles from loaded emotions, switches between
 * browse and edit mode, and sends uploads and deletes to two models. onCreate creates both models,
 * registers this object with each and starts a load, so it must run before any other call;
 * onDestroy unregisters both. Loaded emotions arrive in setEmotionList, which caches them with the
 * base URL, and every later rebuild starts from that cache. In browse mode an add tile heads the
 * list. In edit mode that tile is dropped, and the view reports checked items through
 * updateEditItems, whose copy deleteSelectedEmotions reads.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.emotion.EmotionDataItem;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.iview.IEmotionEditView;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditPresenter implements CustomEmotionModel.CustomEmotionCallback, EmotionEditModel.EmotionEditCallback, EmotionEditView {
    private EmotionEditModel emotionEditModel;
    private CustomEmotionModel customEmotionModel;
    /**
     * Last emotions received in setEmotionList; the rebuilds in setEditMode and onEmotionAddFailed
     * read it.
     */
    private List<EmotionDataItem> emotionList = new ArrayList<>();
    /**
     * Base URL paired with emotionList; empty until the first setEmotionList.
     */
    private String mBaseUrl = "";
    protected boolean editMode = false;
    protected IEmotionEditView view;
    /**
     * Copy of the items the view last reported. It is cleared on every mode switch, so a delete
     * sees only selections reported since then.
     */
    private List<EmotionEditListItem> editListItems = new ArrayList<>();

    /**
     * Wraps each emotion as a default-type, unchecked tile with the base URL and the given edit
     * flag; an empty list gives an empty result.
     */
    private List<EmotionEditListItem> createEditItems(List<EmotionDataItem> emotions, String baseUrl, boolean enableEdit) {
        List<EmotionEditListItem> listItems = new ArrayList<>();
        for (EmotionDataItem emotionDataItem : emotions) {
            EmotionEditListItem emotionEditListItem = new EmotionEditListItem();
            emotionEditListItem.setEmotionDataItem(emotionDataItem);
            emotionEditListItem.setItemType(EmotionEditListItem.ItemType.Default);
            emotionEditListItem.setBaseUrl(baseUrl);
            emotionEditListItem.setEditMode(enableEdit);
            emotionEditListItem.setChecked(false);
            listItems.add(emotionEditListItem);
        }
        return listItems;
    }

    /**
     * Builds the add tile: its data item returns the add drawable and null or zero for everything
     * else, and the tile is never in edit mode.
     */
    private EmotionEditListItem createAddItem() {
        EmotionEditListItem emotionEditListItem = new EmotionEditListItem();
        emotionEditListItem.setEmotionDataItem(new EmotionDataItem() {
            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public int getResId() {
                return R.drawable.emotion_edit_add;
            }

            @Override
            public String getPath() {
                return null;
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getFileId() {
                return null;
            }

            @Override
            public String getInfo() {
                return null;
            }
        });
        emotionEditListItem.setItemType(EmotionEditListItem.ItemType.Add);
        emotionEditListItem.setEditMode(false);
        return emotionEditListItem;
    }

    @Override
    public void setView(IEmotionEditView view) {
        this.view = view;
    }

    @Override
    public void onViewCreated() {
    }

    /**
     * Asks the custom model to refresh, then hides the loading that addCustomEmotion showed.
     */
    @Override
    public void onEmotionSaved() {
        customEmotionModel.refreshEmotions();
        view.hideLoading();
    }

    @Override
    public void onEmotionUploaded(String oldEmotionField, String newEmotionField) {
        view.hideLoading();
        customEmotionModel.saveEmotion(oldEmotionField, newEmotionField);
    }

    @Override
    public void onEmotionSaveFailed() {
        view.hideLoading();
    }

    @Override
    public void onCustomEmotionDeleted() {
        customEmotionModel.refreshEmotions();
    }

    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditEnd() {

    }

    @Override
    public void onEmotionEditSuccess() {

    }

    @Override
    public void onEmotionAddFailed() {
        ToastUtil.show(MelvenixApplication.getContext(), DeviceUtils.getStringById(R.string.toast_41));
        // After a failed add, the view is reset to the current emotions with the add tile.
        List<EmotionEditListItem> listItems = createEditItems(emotionList, mBaseUrl, false);
        EmotionEditListItem emotionEditListItem = createAddItem();
        listItems.add(0, emotionEditListItem);
        view.setItems(listItems);
        view.updateEditBar("", "", false,false);
    }

    @Override
    public void onEmotionDeleteFailed() {
        view.hideLoading();
    }

    @Override
    public void onEmotionUploadStart() {

    }

    @Override
    public void onEmotionUploadCancelled() {

    }

    /**
     * Starts a fresh load on the edit model whenever the list is reported changed.
     */
    @Override
    public void onEmotionListChanged() {
        emotionEditModel.loadEmotions();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Collects the file ids of checked items in editListItems. If none are checked, it hides the
     * loading it just showed and sends nothing.
     */
    @Override
    public void deleteSelectedEmotions() {
        view.showLoading(DeviceUtils.getStringById(R.string.ext_303));
        List<String> delEmotions = new ArrayList<>();
        for (EmotionEditListItem emotionEditListItem : editListItems) {
            if (emotionEditListItem.isChecked()) {
                delEmotions.add(emotionEditListItem.getEmotionDataItem().getFileId());
            }
        }
        if (delEmotions.size() > 0) {
            customEmotionModel.deleteEmotions(delEmotions);
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void addEmotion() {
        // Picking is allowed only while the count is below 150.
        if(emotionEditModel.getEmotionCount()<150) {
            view.openEmotionPicker();
        }else {
            view.showTip(DeviceUtils.getStringById(R.string.ext_300));
        }
    }

    /**
     * Outside edit mode it only stores the items. In edit mode the bar shows the total and the
     * checked count: with 12 items and 3 checked, the two formats get 12 and 3, and the action is
     * enabled because 3 > 0.
     */
    @Override
    public void updateEditItems(List<EmotionEditListItem> items) {
        editListItems.clear();
        editListItems.addAll(items);
        if (editMode) {
            int selectCount = 0;
            for (EmotionEditListItem emotionEditListItem : editListItems) {
                if (emotionEditListItem.isChecked()) {
                    selectCount += 1;
                }
            }
            view.updateEditBar(String.format(DeviceUtils.getStringById(R.string.ext_301), editListItems.size()),
                    String.format(DeviceUtils.getStringById(R.string.ext_302), selectCount), selectCount > 0, true);
        }
    }

    @Override
    public void setEmotionList(List<EmotionDataItem> emotions, String baseUrl) {
        emotionList.clear();
        emotionList.addAll(emotions);
        mBaseUrl = baseUrl;
        List<EmotionEditListItem> listItems = createEditItems(emotionList, baseUrl, false);
        EmotionEditListItem emotionEditListItem = createAddItem();
        listItems.add(0, emotionEditListItem);
        view.setItems(listItems);
        view.updateEditBar("", "", false,false);
    }

    @Override
    public void addCustomEmotion(String localPath) {
        view.showLoading(DeviceUtils.getStringById(R.string.ext_303));
        List<String> emotionPaths = new ArrayList<>();
        emotionPaths.add(localPath);
        emotionEditModel.uploadEmotions(emotionPaths);
    }

    /**
     * Returns early when the mode is unchanged. Entering edit mode lists only the emotions, so the
     * title counts them alone (20 emotions give 20); leaving puts the add tile back first.
     * editListItems is cleared so old selections are not reused by a delete.
     */
    @Override
    public void setEditMode(boolean enable) {
        if (enable == editMode) {
            return;
        }
        editMode = enable;
        List<EmotionEditListItem> listItems = createEditItems(emotionList, mBaseUrl, editMode);
        if (!editMode) {
            EmotionEditListItem addItem = createAddItem();
            listItems.add(0, addItem);
        }
        view.setItems(listItems);
        if (editMode) {
            String title = String.format(DeviceUtils.getStringById(R.string.ext_304), listItems.size());
            String subTitle = DeviceUtils.getStringById(R.string.ext_305);
            view.updateEditBar(title, subTitle, false, true);
        } else {
            view.updateEditBar("", "", false, false);
        }
        editListItems.clear();
    }

    @Override
    public void onCreate() {
        emotionEditModel = new EmotionEditModel();
        emotionEditModel.register(this);
        // The load starts before customEmotionModel is created a few lines below.
        emotionEditModel.loadEmotions();

        customEmotionModel = new CustomEmotionModel();
        customEmotionModel.register(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    /**
     * Expects onCreate to have run, since both models are created there.
     */
    @Override
    public void onDestroy() {
        emotionEditModel.unregister(this);
        customEmotionModel.unregister(this);
    }
}
