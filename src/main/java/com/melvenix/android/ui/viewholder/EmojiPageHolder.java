/*
 * A plain holder, not a RecyclerView.ViewHolder, that finds an emoji page's EmojiViewPager and its
 * RecyclerView of page indicators once and returns both through getters.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.EmojiViewPager;
import com.melvenix.client.R;

public class EmojiPageHolder {

    private EmojiViewPager emojiViewPager;
    private RecyclerView indicatorList;

    public EmojiPageHolder(View view) {
        emojiViewPager = (EmojiViewPager) view.findViewById(R.id.vp_emotion_page);
        indicatorList = (RecyclerView) view.findViewById(R.id.rv_emotion_page_indicator);
    }

    public EmojiViewPager getEmojiViewPager() {
        return emojiViewPager;
    }

    public RecyclerView getIndicatorList() {
        return indicatorList;
    }
}
