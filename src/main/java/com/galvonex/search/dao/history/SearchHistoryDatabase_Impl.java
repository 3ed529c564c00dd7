/*
 * Implements SearchHistoryDatabase on Room's runtime. getRecentSearchDao lazily builds one
 * RecentSearchDao_Impl for this database. createOpenHelper pairs a RoomOpenHelper delegate at
 * version 2 with two identity hashes: the delegate creates or drops recent_searches, checks the
 * table after migrations, and on open stores the database, starts invalidation tracking and
 * forwards to registered callbacks. The invalidation tracker watches recent_searches, which lets
 * LiveData queries refresh. clearAllTables empties the table inside a transaction, then
 * checkpoints and vacuums.
 */
package com.galvonex.search.dao.history;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SearchHistoryDatabase_Impl extends SearchHistoryDatabase{
    /**
     * Volatile so a thread taking the unlocked fast path sees a fully constructed DAO.
     */
    private volatile RecentSearchDao _recentSearchDao;

    @Override
    public RecentSearchDao getRecentSearchDao() {
        if (_recentSearchDao != null) {
            return _recentSearchDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so two threads racing past the first check still
                // create only one instance.
                if(_recentSearchDao == null) {
                    _recentSearchDao = new RecentSearchDao_Impl(this);
                }
                return _recentSearchDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `recent_searches`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends so the full WAL checkpoint moves the deletions into
            // the main file. VACUUM cannot run inside a transaction, hence the inTransaction
            // check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "recent_searches");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed here must equal the @Database version 2, or opening takes the
        // migration path.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the only key and is autoincremented; every other column is nullable.
                // searchInfo is stored as raw bytes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_searches` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `eId` TEXT, `personId` TEXT, `keyWord` TEXT, `updateTime` INTEGER, `searchType` INTEGER, `searchInfoId` TEXT, `searchInfo` BLOB)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // RoomOpenHelper compares this stored hash with the first hash passed below on
                // every open to detect a schema change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8a4bf21783d5d7b5fa37dddff83993f7\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `recent_searches`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored before the tracker starts so later queries and invalidation use this open
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The last Column argument is the primary-key position, so only id (position 1) is
                // a key. The map must list exactly the columns created above.
                final HashMap<String, TableInfo.Column> _columnsRecentSearches = new HashMap<String, TableInfo.Column>(8);
                _columnsRecentSearches.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsRecentSearches.put("eId", new TableInfo.Column("eId", "TEXT", false, 0));
                _columnsRecentSearches.put("personId", new TableInfo.Column("personId", "TEXT", false, 0));
                _columnsRecentSearches.put("keyWord", new TableInfo.Column("keyWord", "TEXT", false, 0));
                _columnsRecentSearches.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0));
                _columnsRecentSearches.put("searchType", new TableInfo.Column("searchType", "INTEGER", false, 0));
                _columnsRecentSearches.put("searchInfoId", new TableInfo.Column("searchInfoId", "TEXT", false, 0));
                _columnsRecentSearches.put("searchInfo", new TableInfo.Column("searchInfo", "BLOB", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentSearches = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentSearches = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentSearches = new TableInfo("recent_searches", _columnsRecentSearches, _foreignKeysRecentSearches, _indicesRecentSearches);
                final TableInfo _existingRecentSearches = TableInfo.read(_db, "recent_searches");
                // TableInfo equality covers the name, columns, foreign keys and indices, so an
                // extra or retyped column after a migration throws here.
                if (! _infoRecentSearches.equals(_existingRecentSearches)) {
                    throw new IllegalStateException("Migration didn't properly handle recent_searches(com.galvonex.search.dao.history.SearchHistory).\n"
                            + " Expected:\n" + _infoRecentSearches + "\n"
                            + " Found:\n" + _existingRecentSearches);
                }
            }
        }, "8a4bf21783d5d7b5fa37dddff83993f7", "7f325383a6317bdf5be6879189864049");
        // Hands the database file name and this callback to the configured factory, which builds
        // the actual SQLite helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
