/*
 * Wraps an EmotionDataItem with an int view type and a base URL, and gives value equality over all
 * three fields, so two wrappers built from the same data compare equal and hash alike.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.emotion.EmotionDataItem;

public class EmotionGifWrapper {
    /**
     * Plain int that stays 0 when setViewType is never called; no range is enforced.
     */
    private int mViewType;
    private String mBaseUrl;
    private EmotionDataItem emotionDataItem;

    public void setEmotionDataItem(EmotionDataItem emotionDataItem) {
        this.emotionDataItem = emotionDataItem;
    }

    public EmotionDataItem getEmotionDataItem() {
        return emotionDataItem;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    protected boolean canEqual(Object o) {
        return o instanceof EmotionGifWrapper;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionGifWrapper)) {
            return false;
        }
        EmotionGifWrapper other = (EmotionGifWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // The int view type is checked first with ==, before the two null-safe reference
        // comparisons.
        if (getViewType() != other.getViewType()) {
            return false;
        }
        String thisBaseUrl = getBaseUrl();
        String otherBaseUrl = other.getBaseUrl();
        if (thisBaseUrl == null ? otherBaseUrl != null : !thisBaseUrl.equals(otherBaseUrl)) {
            return false;
        }
        EmotionDataItem thisItem = getEmotionDataItem();
        EmotionDataItem otherItem = other.getEmotionDataItem();
        if (thisItem == null ? otherItem != null : !thisItem.equals(otherItem)) {
            return false;
        }
        return true;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Worked example: view type 2 with a null URL and a null item gives 2 + 59 = 61, then 61 * 59
     * + 43 = 3642, then 3642 * 59 + 43 = 214921.
     */
    @Override
    public int hashCode() {
        int result = getViewType() + 59;
        String thisBaseUrl = getBaseUrl();
        result = result * 59 + (thisBaseUrl == null ? 43 : thisBaseUrl.hashCode());
        EmotionDataItem thisItem = getEmotionDataItem();
        return result * 59 + (thisItem != null ? thisItem.hashCode() : 43);
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    @Override
    public String toString() {
        return "EmotionGifWrapper(mViewType=" + getViewType() + ", mBaseUrl=" + getBaseUrl() + ", mEmotionDataItem="
                + getEmotionDataItem() + ")";
    }
}
