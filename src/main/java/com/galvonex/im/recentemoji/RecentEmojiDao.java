package com.galvonex.im.recentemoji;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.util.List;

/**
 * The recent_emojis table: the emojis a person used lately, with how often and when.
 */
public interface RecentEmojiDao {
    void insert(RecentEmoji emoji) throws IOException;

    void update(RecentEmoji emoji) throws IOException;

    void deleteAll();

    RecentEmoji getByPersonAndEmoji(String personId, String emojiId);

    LiveData<List<RecentEmoji>> getRecentEmojisLiveData(String personId);
}
