package com.melvenix.android.ui.view.emotion;

import android.view.View;

import com.melvenix.android.data.emotion.EmotionData;

/** Told when a cell of the emotion panel is tapped (a type -2 item is the delete key). */
public interface EmotionItemClickListener {

    void onItemClick(View v, int position, int channelId, EmotionData extra);
}
