/*
 * Implements RecentEmojiDao over a Room database by spelling out the SQL and binding RecentEmoji
 * fields to statement parameters and back from cursors. The constructor prepares the write
 * statements once, all tied to the same database. Each write method wraps its statement in a
 * transaction, while each read builds a fresh RoomSQLiteQuery. getByPersonAndEmoji returns a
 * single entity or null. getRecentEmojisLiveData returns a LiveData that re-runs its query each
 * time the recent_emojis table is invalidated.
 */
package com.galvonex.im.recentemoji;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class RecentEmojiDaoImpl implements RecentEmojiDao {
    /**
     * Shared by every adapter and query. It also supplies the query executor and invalidation
     * tracker used by the LiveData read.
     */
    private final RoomDatabase database;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement clearAllStatement;

    public RecentEmojiDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecentEmoji>(database) {

            @Override

            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a fresh RecentEmoji (id 0 → NULL)
                // gets the next autoincremented key. A nonzero id such as 7 instead replaces the
                // row with id 7 through OR REPLACE.
                return "INSERT OR REPLACE INTO `recent_emojis`(`id`,`personId`,`emojiId`,`type`,`lastUseTs`,`count`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmoji value) {
                stmt.bindLong(1, value.getId());
                // Null strings are bound with bindNull rather than passed to bindString, so a
                // missing personId or emojiId is stored as SQL NULL. The same pattern repeats for
                // each nullable column below.
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPersonId());
                }
                if (value.getEmojiId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmojiId());
                }
                // Positions 4 to 6 follow the column order named in the INSERT: type, lastUseTs,
                // count.
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getLastUseTime());
                stmt.bindLong(6, value.getCount());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecentEmoji>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recent_emojis` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmoji value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentEmoji>(database) {
            @Override
            public String createQuery() {
                // Every column is set from the entity, and the row is matched by the same id
                // (parameter 7), so the id itself stays the same. OR REPLACE resolves a constraint
                // conflict by removing the conflicting row.
                return "UPDATE OR REPLACE `recent_emojis` SET `id` = ?,`personId` = ?,`emojiId` = ?,`type` = ?,`lastUseTs` = ?,`count` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentEmoji value) {
                stmt.bindLong(1, value.getId());
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPersonId());
                }
                if (value.getEmojiId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmojiId());
                }
                stmt.bindLong(4, value.getType());
                stmt.bindLong(5, value.getLastUseTime());
                stmt.bindLong(6, value.getCount());
                // Inserts never store id 0 because of nullif, so an entity still holding id 0
                // matches no row and the update changes nothing.
                stmt.bindLong(7, value.getId());
            }
        };
        this.clearAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, this removes the rows of every person, not just one.
                String _query = "DELETE FROM recent_emojis";
                return _query;
            }
        };
    }

    @Override
    public void insert(RecentEmoji emoji) throws IOException {
        // If the insert throws before setTransactionSuccessful, endTransaction rolls it back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(emoji);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public void update(RecentEmoji emoji) throws IOException {
        database.beginTransaction();
        try {
            // handle binds this entity and runs the UPDATE. The count of changed rows it returns
            // is not used.
            updateAdapter.handle(emoji);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = clearAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearAllStatement.release(_stmt);
        }
    }

    @Override
    public RecentEmoji getByPersonAndEmoji(String personId, String emojiId) {
        // In SQL, equality with a bound NULL is never true, so a null personId or emojiId matches
        // no row and the method returns null.
        final String _sql = "select * from recent_emojis where personId = ? and emojiId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (personId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personId);
        }
        if (emojiId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, emojiId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name, so the column order of select * does not
            // matter. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPersonId = _cursor.getColumnIndexOrThrow("personId");
            final int _cursorIndexOfEmojiId = _cursor.getColumnIndexOrThrow("emojiId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLastUseTs = _cursor.getColumnIndexOrThrow("lastUseTs");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            RecentEmoji _result;
            // Only the first matching row is read. If several rows share the same person and
            // emoji, the rest are ignored.
            if (_cursor.moveToFirst()) {
                _result = new RecentEmoji();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpPersonId;
                _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                _result.setPersonId(_tmpPersonId);
                final String _tmpEmojiId;
                _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
                _result.setEmojiId(_tmpEmojiId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final long _tmpLastUseTime;
                _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTs);
                _result.setLastUseTime(_tmpLastUseTime);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _result.setCount(_tmpCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released back to its pool on both the return path
            // and the exception path.
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public LiveData<List<RecentEmoji>> getRecentEmojisLiveData(String personId) {
        // Returns at most 20 rows for one person, newest lastUseTs first. Rows with equal
        // lastUseTs come back in no defined order.
        final String _sql = "select * from recent_emojis where personId = ? order by lastUseTs desc limit 20";
        // This query is bound once and reused by every compute call. That is why only the cursor
        // is closed per read, and the statement is released in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (personId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personId);
        }
        // compute runs on the database's query executor, not on the caller's thread.
        return new ComputableLiveData<List<RecentEmoji>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<RecentEmoji> compute() {
                // The observer is created on the first compute and kept in a field because
                // addWeakObserver holds it only weakly. Without the field it could be collected,
                // and updates would stop.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("recent_emojis") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate makes the ComputableLiveData run compute again, so a
                            // write to recent_emojis pushes a fresh list to observers.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfPersonId = _cursor.getColumnIndexOrThrow("personId");
                    final int _cursorIndexOfEmojiId = _cursor.getColumnIndexOrThrow("emojiId");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfLastUseTs = _cursor.getColumnIndexOrThrow("lastUseTs");
                    final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
                    // Presized to the row count. No matching rows yield an empty list, not null.
                    final List<RecentEmoji> _result = new ArrayList<RecentEmoji>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentEmoji _item;
                        _item = new RecentEmoji();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpPersonId;
                        _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
                        _item.setPersonId(_tmpPersonId);
                        final String _tmpEmojiId;
                        _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
                        _item.setEmojiId(_tmpEmojiId);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final long _tmpLastUseTime;
                        _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTs);
                        _item.setLastUseTime(_tmpLastUseTime);
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        _item.setCount(_tmpCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
