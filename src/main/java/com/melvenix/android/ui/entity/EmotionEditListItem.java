/*
 * Models one cell of an emotion editing list: an EmotionDataItem with a base URL, an ItemType tag
 * of Default or Add, and flags for edit mode and for whether the cell is checked. All five fields
 * take part in equals, hashCode and toString. Toggling editMode or checked therefore changes both
 * equality and the hash, so an item kept in a hash-based set or used as a map key must not be
 * toggled while stored there.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.emotion.EmotionDataItem;

public class EmotionEditListItem {

    private EmotionDataItem emotionDataItem;
    private ItemType itemType;
    private String mBaseUrl;
    private boolean editMode;
    private boolean checked;


    public void setEmotionDataItem(EmotionDataItem emotionDataItem) {
        this.emotionDataItem = emotionDataItem;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public EmotionDataItem getEmotionDataItem() {
        return emotionDataItem;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    protected boolean canEqual(Object o) {
        return o instanceof EmotionEditListItem;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionEditListItem)) {
            return false;
        }
        EmotionEditListItem other = (EmotionEditListItem) o;
        // Asks the other object, so a subclass that overrides canEqual can decline equality with a
        // plain instance and the result stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        EmotionDataItem thisItem = getEmotionDataItem();
        EmotionDataItem otherItem = other.getEmotionDataItem();
        if (thisItem == null ? otherItem != null : !thisItem.equals(otherItem)) {
            return false;
        }
        ItemType thisType = getItemType();
        ItemType otherType = other.getItemType();
        if (thisType == null ? otherType != null : !thisType.equals(otherType)) {
            return false;
        }
        String thisBaseUrl = getBaseUrl();
        String otherBaseUrl = other.getBaseUrl();
        if (thisBaseUrl == null ? otherBaseUrl != null : !thisBaseUrl.equals(otherBaseUrl)) {
            return false;
        }
        // The two booleans are compared last with plain ==, after the three reference fields have
        // passed their null-safe checks.
        if (isEditMode() != other.isEditMode()) {
            return false;
        }
        return isChecked() == other.isChecked();
    }

    /**
     * Uses the same 59-multiplier fold as the other wrappers: 43 stands in for a null reference,
     * and each boolean adds 79 when true and 97 when false. For example, editMode false and
     * checked true add 97 and then 79 in the last two steps.
     */
    @Override
    public int hashCode() {
        EmotionDataItem thisItem = getEmotionDataItem();
        int result = (thisItem == null ? 43 : thisItem.hashCode()) + 59;
        ItemType thisType = getItemType();
        result = result * 59 + (thisType == null ? 43 : thisType.hashCode());
        String thisBaseUrl = getBaseUrl();
        return ((result * 59 + (thisBaseUrl != null ? thisBaseUrl.hashCode() : 43)) * 59 + (isEditMode() ? 79 : 97))
                * 59 + (!isChecked() ? 97 : 79);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public String toString() {
        return "EmotionEditListItem(mEmotionDataItem=" + getEmotionDataItem() + ", mItemType=" + getItemType()
                + ", mBaseUrl=" + getBaseUrl() + ", bEditMode=" + isEditMode() + ", bChecked=" + isChecked() + ")";
    }

    /**
     * Tags whether the cell holds an emotion (Default) or is the add button (Add).
     */
    public enum ItemType {
        //默认
        Default,
        //添加按钮
        Add,
    }
}
