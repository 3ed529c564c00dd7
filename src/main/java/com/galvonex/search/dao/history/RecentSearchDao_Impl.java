package com.galvonex.search.dao.history;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for the recent_searches table of SearchHistoryDatabase. Each write runs in its own
 * transaction; searchInfo goes through SerializableConverter as a blob.
 */
public final class RecentSearchDao_Impl implements RecentSearchDao {
    private static final String COLUMNS = "`id`,`eId`,`personId`,`keyWord`,`updateTime`,`searchType`,`searchInfoId`,`searchInfo`";

    private final RoomDatabase database;
    private final SerializableConverter converter = new SerializableConverter();
    private final EntityInsertionAdapter<SearchHistory> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<SearchHistory> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<SearchHistory> updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public RecentSearchDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchHistory>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recent_searches` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                bindAll(stmt, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchHistory>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recent_searches` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                bindId(stmt, 1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SearchHistory>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `recent_searches` SET `id` = ?,`eId` = ?,`personId` = ?,`keyWord` = ?,`updateTime` = ?,`searchType` = ?,`searchInfoId` = ?,`searchInfo` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                bindAll(stmt, value);
                bindId(stmt, 9, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM recent_searches";
            }
        };
    }

    private static void bindId(SupportSQLiteStatement stmt, int index, Integer id) {
        if (id == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, id);
        }
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    private void bindAll(SupportSQLiteStatement stmt, SearchHistory value) {
        bindId(stmt, 1, value.getId());
        bindText(stmt, 2, value.getEId());
        bindText(stmt, 3, value.getPersonId());
        bindText(stmt, 4, value.getKeyWord());
        if (value.getUpdateTime() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindLong(5, value.getUpdateTime());
        }
        bindId(stmt, 6, value.getSearchType());
        bindText(stmt, 7, value.getSearchInfoId());
        byte[] blob = converter.serialize(value.getSearchInfo());
        if (blob == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindBlob(8, blob);
        }
    }

    private List<SearchHistory> read(Cursor cursor) {
        int id = cursor.getColumnIndexOrThrow("id");
        int eId = cursor.getColumnIndexOrThrow("eId");
        int personId = cursor.getColumnIndexOrThrow("personId");
        int keyWord = cursor.getColumnIndexOrThrow("keyWord");
        int updateTime = cursor.getColumnIndexOrThrow("updateTime");
        int searchType = cursor.getColumnIndexOrThrow("searchType");
        int searchInfoId = cursor.getColumnIndexOrThrow("searchInfoId");
        int searchInfo = cursor.getColumnIndexOrThrow("searchInfo");
        List<SearchHistory> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Serializable info = converter.deserialize(cursor.isNull(searchInfo) ? null : cursor.getBlob(searchInfo));
            result.add(new SearchHistory(
                    cursor.isNull(id) ? null : cursor.getInt(id),
                    cursor.getString(eId),
                    cursor.getString(personId),
                    cursor.getString(keyWord),
                    cursor.isNull(updateTime) ? null : cursor.getLong(updateTime),
                    cursor.isNull(searchType) ? null : cursor.getInt(searchType),
                    cursor.getString(searchInfoId),
                    info));
        }
        return result;
    }

    @Override
    public LiveData<List<SearchHistory>> observeByTypes(String eId, String personId, List<Integer> searchTypes) {
        StringBuilder sql = new StringBuilder("select * from recent_searches where eId = ? and personId = ? and searchType in(");
        int count = searchTypes == null ? 0 : searchTypes.size();
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(") order by updateTime desc");
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql.toString(), 2 + count);
        statement.bindString(1, eId);
        statement.bindString(2, personId);
        for (int i = 0; i < count; i++) {
            Integer type = searchTypes.get(i);
            if (type == null) {
                statement.bindNull(3 + i);
            } else {
                statement.bindLong(3 + i, type);
            }
        }
        return new ComputableLiveData<List<SearchHistory>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<SearchHistory> compute() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("recent_searches") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                Cursor cursor = database.query(statement);
                try {
                    return read(cursor);
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void insert(SearchHistory history) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(history);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(SearchHistory history) {
        database.beginTransaction();
        try {
            updateAdapter.handle(history);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(SearchHistory history) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(history);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteList(List<SearchHistory> history) {
        database.beginTransaction();
        try {
            deletionAdapter.handleMultiple(history);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public SearchHistory findByKeys(String eId, String personId, String searchInfoId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "select * from recent_searches where eId = ? and personId = ? and searchInfoId = ?", 3);
        statement.bindString(1, eId);
        statement.bindString(2, personId);
        statement.bindString(3, searchInfoId);
        Cursor cursor = database.query(statement);
        try {
            List<SearchHistory> rows = read(cursor);
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteAll() {
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
}
