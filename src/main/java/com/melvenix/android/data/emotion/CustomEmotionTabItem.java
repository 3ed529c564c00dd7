package com.melvenix.android.data.emotion;

import java.util.List;

/** The tab of the user's own uploaded emotions. */
public class CustomEmotionTabItem extends EmotionTabItem {

    public CustomEmotionTabItem(List<EmotionData> emotions) {
        super(1, emotions);
    }
}
