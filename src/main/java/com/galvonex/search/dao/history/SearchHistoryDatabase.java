/*
 * Room database at schema version 2 holding the SearchHistory entity and exposing RecentSearchDao.
 */
package com.galvonex.search.dao.history;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {SearchHistory.class},version = 2)
public abstract  class SearchHistoryDatabase extends RoomDatabase {
    public abstract RecentSearchDao getRecentSearchDao();
}
