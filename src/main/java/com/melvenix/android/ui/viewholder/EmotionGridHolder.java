/*
 * A plain holder, not a RecyclerView.ViewHolder, that finds the EmotionRecyclerView grid in a
 * given view once and returns it through getEmotionGrid.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.melvenix.client.R;

public class EmotionGridHolder {
    private EmotionRecyclerView emotionGrid;

    public EmotionGridHolder(View view) {
        emotionGrid = (EmotionRecyclerView) view.findViewById(R.id.rv_emotion_grid);
    }

    public EmotionRecyclerView getEmotionGrid() {
        return emotionGrid;
    }


}
