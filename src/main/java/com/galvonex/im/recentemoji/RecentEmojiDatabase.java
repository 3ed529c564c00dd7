package com.galvonex.im.recentemoji;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The recent-emoji store: one table, recent_emojis (RecentEmojiDatabase_Impl is its Room
 * implementation).
 */
@Database(entities = {RecentEmoji.class}, version = 1)
public abstract class RecentEmojiDatabase extends RoomDatabase {
    public abstract RecentEmojiDao getRecentEmojiDao();
}
