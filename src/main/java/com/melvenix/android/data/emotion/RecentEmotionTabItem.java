package com.melvenix.android.data.emotion;

import java.util.List;

/** The "recently used" emoji tab, shown first. */
public class RecentEmotionTabItem extends EmotionTabItem {

    public RecentEmotionTabItem(List<EmotionData> emotions) {
        super(0, emotions);
    }
}
