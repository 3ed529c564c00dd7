package com.melvenix.android.ui.view.emotion;

import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.emotion.EmotionTabItem;
import com.melvenix.android.data.emotion.RecentEmotionTabItem;
import com.melvenix.android.data.list.EmotionDataList;

import java.util.List;

/**
 * One page group of the emotion panel (for example the recent emojis): its emotions as a list and
 * as an EmotionDataList.
 */
public class EmotionGroup {
    private EmotionDataList emotionDataList;
    private List<EmotionData> emotions;

    public void setEmotionDataList(EmotionDataList emotionDataList) {
        this.emotionDataList = emotionDataList;
    }

    public void setEmotions(List<EmotionData> emotions) {
        this.emotions = emotions;
    }

    /** The group as the panel's "recently used" tab. */
    public EmotionTabItem getEmotionTab() {
        return new RecentEmotionTabItem(emotions);
    }
}
