package com.melvenix.android.data.list;

import com.melvenix.android.data.emotion.EmotionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotions of one group, in their order.
 */
public class EmotionDataList {
    private final List<EmotionData> items;

    public EmotionDataList(List<EmotionData> items) {
        this.items = items == null ? new ArrayList<EmotionData>() : items;
    }
}
