package com.melvenix.android.data.cache;

import com.galvonex.utils.TextFormatter;
import com.melvenix.android.data.emotion.CustomEmotionTabItem;
import com.melvenix.android.data.emotion.EmojiData;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.emotion.EmotionTabItem;
import com.melvenix.android.data.emotion.RecentEmotionTabItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The emotion tabs of the signed-in user, kept for the session: the bundled emoji tab, the user's
 * own emotions and the recently used ones. {@link #reset()} drops them at logout.
 */
public final class DataCacheReset {
    private static DataCacheReset instance;

    private final List<EmotionTabItem> defaultTabs = new ArrayList<>();
    private final CustomEmotionTabItem customTab = new CustomEmotionTabItem(new ArrayList<EmotionData>());
    private final RecentEmotionTabItem recentTab = new RecentEmotionTabItem(new ArrayList<EmotionData>());

    private DataCacheReset() {
        List<EmotionData> emojis = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : TextFormatter.EMOJI_RES_MAP.entrySet()) {
            emojis.add(new EmojiData(entry.getValue(), entry.getKey()));
        }
        EmotionTabItem emojiTab = new EmotionTabItem(0, emojis);
        emojiTab.setIconResource(R.drawable.framework_emoji_3);
        defaultTabs.add(emojiTab);
    }

    public static synchronized DataCacheReset getInstance() {
        if (instance == null) {
            instance = new DataCacheReset();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /** A fresh list each call, so callers may clear and refill their own copy. */
    public List<EmotionTabItem> getDefaultEmotions() {
        return new ArrayList<>(defaultTabs);
    }

    public List<EmotionTabItem> getCustomEmotions() {
        List<EmotionTabItem> tabs = new ArrayList<>();
        tabs.add(customTab);
        return tabs;
    }

    public EmotionTabItem getRecentEmotions() {
        return recentTab;
    }

    /** Every tab: the bundled ones, then the user's own. */
    public List<EmotionTabItem> getEmotionTabs() {
        List<EmotionTabItem> tabs = getDefaultEmotions();
        tabs.add(customTab);
        return tabs;
    }

    /** The emotion with this name in any tab, or null. */
    public EmotionData getEmotion(String name) {
        for (EmotionTabItem tab : getEmotionTabs()) {
            for (EmotionData data : tab.getEmotions()) {
                if (name != null && name.equals(data.getName())) {
                    return data;
                }
            }
        }
        return null;
    }
}
