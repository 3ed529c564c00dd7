/*
 * Room data-access interface for the recent_searches table: a live, filtered query, single-row and
 * list writes, a lookup by eId, personId and searchInfoId, and a full wipe.
 */
package com.galvonex.search.dao.history;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.io.IOException;
import java.util.List;

@Dao
public interface RecentSearchDao {
    /**
     * The LiveData emits again whenever recent_searches changes, newest first by updateTime; an
     * empty searchTypes list matches nothing.
     */
    @Query("select * from recent_searches where eId = :eId and personId = :personId and searchType in(:searchTypes) order by updateTime desc")
    LiveData<List<SearchHistory>> observeByTypes(String eId, String personId, List<Integer> searchTypes);

    /**
     * A row with an existing id overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistory history) throws IOException;

    /**
     * Room matches the row to update by its primary key id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(SearchHistory history) throws IOException;

    @Delete
    void delete(SearchHistory history) throws IOException;

    @Delete
    void deleteList(List<SearchHistory> history) throws IOException;
    /**
     * Returns null when no row has all three values.
     */
    @Query("select * from recent_searches where eId = :eId and personId = :personId and searchInfoId = :searchInfoId")
    SearchHistory findByKeys(String eId, String personId, String searchInfoId);

    /**
     * No eId or personId filter, so every account's rows are removed.
     */
    @Query("DELETE FROM recent_searches")
    void deleteAll();
}
