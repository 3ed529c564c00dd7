/*
 * Keeps one process-wide SQLite database, opened through the WCDB library, whose tables are the
 * Store definitions registered in the constructor. getInstance builds the manager lazily.
 * Construction fills the static stores list, creates a StoreDbHelper and opens a writable and a
 * readable handle, which the getters reopen on demand. The helper's onCreate runs each store's
 * CREATE and follow-up SQL. onUpgrade rebuilds tables whose stored definition text differs and
 * then applies version-gated data fixes and column additions, while onDowngrade drops the
 * registered tables and recreates them. reset closes both handles and drops the singleton, so the
 * next getInstance opens the database afresh.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupRobotCacheItem;
import com.dornemex.eas.eclite.cache.HybridLocalStorageItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgSliceCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.AppDbPaths;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.checkin.data.database.DASignConfigOfflineItem;
import com.galvonex.checkin.data.database.DASignItem;
import com.galvonex.checkin.data.database.DASignOfflineItem;
import com.galvonex.checkin.data.database.DASignPointItem;
import com.galvonex.filestore.database.FileDownloadStoreItem;
import com.galvonex.logging.Logger;
import com.galvonex.im.forceTopPub.ForceTopPubCache;
import com.galvonex.im.group.filter.cache.ClassifyTypeCache;
import com.galvonex.participant.md5.ParticipantMd5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StoreManager {
    public static final Object LOCK = new Object();
    /**
     * Registration order is the order in which StoreDbHelper creates, compares and drops tables;
     * the list is static, so it is emptied and refilled whenever a new manager is built.
     */
    private static List<Store> stores = new ArrayList();
    private static List<Store> tempStores = new ArrayList();
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private String dbName = "appdb";
    private String dbFolder = "";
    private static volatile StoreManager instance = null;
    /**
     * Schema version given to StoreDbHelper; every oldVersion threshold checked in onUpgrade is
     * below this value.
     */
    private static int DB_VERSION = 184;
    private StoreDbHelper dbHelper = null;

    /**
     * Order matters: the store list must be filled before the helper opens the database, because
     * creating or upgrading it walks that list. The file is named "xt" in the folder from
     * AppDbPaths, replacing the "appdb" default.
     */
    private StoreManager(Context context) {
        this.dbName = "xt";
        this.dbFolder = AppDbPaths.getDbFolder();
        // Clearing first keeps a manager rebuilt after reset from registering every store a second
        // time.
        clear();
        addStores(new Store[]{GroupCacheItem.DUMY, MsgCacheItem.DUMY, ParticipantCacheItem.DUMY, PersonCacheItem.DUMY, InviteCacheItem.DUMY, PublicGroupCacheItem.DUMY, NewColleaguesCacheItem.DUMY, TodoMsgStatusCacheItem.DUMY, MsgUnreadCacheItem.DUMY, TagCacheItem.DUMY, TagRingCacheItem.DUMY, SignRemindNewCacheItem.DUMY, AppListCacheItem.DUMY, GroupAppListCacheItem.DUMY, RedCircleAppListCacheItem.DUMY, ChatTopCacheItem.DUMY, MsgSliceCacheItem.DUMY, ClassifyTypeCache.DUMY, ForceTopPubCache.DUMY, HybridLocalStorageItem.DUMY, DASignConfigOfflineItem.DUMY, DASignItem.DUMY, DASignPointItem.DUMY, DASignOfflineItem.DUMY, FileDownloadStoreItem.DUMY, RecentContactCacheItem.DUMY, RelatedPersonCacheItem.DUMY, GroupRobotCacheItem.DUMY, ReadMsgTaskStore.DUMY, QuickExprStore.DUMY});
        initDbHelper(context);
        // Does nothing here, because initDbHelper has already opened both handles.
        ensureDbOpen();
    }

    private static void addStore(Store store) {
        stores.add(store);
    }

    private static void afterCreate(Context context, StoreDbHelper storeDbHelper, SQLiteDatabase sQLiteDatabase) {
    }

    private static void addStores(Store... storeArr) {
        for (Store addStore : storeArr) {
            addStore(addStore);
        }
    }

    /**
     * Double-checked locking on the volatile field: only the first caller, or the first caller
     * after reset, pays for construction and for opening the database.
     */
    public static StoreManager getInstance() {
        if (instance == null) {
            synchronized (StoreManager.class) {
                if (instance == null) {
                    instance = new StoreManager(DeviceUtils.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Shortcut that also builds the singleton on first use.
     */
    public static SQLiteDatabase getDefaultWritableDb() {
        return getInstance().getWritableDatabase();
    }

    /**
     * Locks on the class, the same monitor used by getInstance and reset, and opens only the
     * handles that are null, so repeated calls do no work once both are open.
     */
    private void ensureDbOpen() {
        synchronized (StoreManager.class) {
            if (this.writableDb == null) {
                this.writableDb = this.dbHelper.getWritableDatabase();
            }
            if (this.readableDb == null) {
                this.readableDb = this.dbHelper.getReadableDatabase();
            }
        }
    }

    private void initDbHelper(Context context) {
        this.dbHelper = new StoreDbHelper(context, this.dbFolder, this.dbName, DB_VERSION);
        // The constructor is only reached from getInstance while instance is still null, and the
        // field is assigned only after the constructor returns, so reset finds nothing to close at
        // this point.
        reset();
        ensureDbOpen();
    }

    /**
     * Empties both static lists; the constructor calls it right before re-registering the stores.
     */
    public static void clear() {
        stores.clear();
        tempStores.clear();
    }

    /**
     * Each handle is closed and nulled only if it is still open, and then the singleton is
     * dropped. A database handle that a caller obtained earlier is closed with it, and the next
     * getInstance constructs a new manager that reopens the file.
     */
    public static synchronized void reset() {
        synchronized (StoreManager.class) {
            if (instance != null) {
                if (!(instance.writableDb == null || !instance.writableDb.isOpen())) {
                    instance.writableDb.close();
                    instance.writableDb = null;
                }
                if (!(instance.readableDb == null || !instance.readableDb.isOpen())) {
                    instance.readableDb.close();
                    instance.readableDb = null;
                }
                instance = null;
            }
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        ensureDbOpen();
        return this.writableDb;
    }

    public SQLiteDatabase getReadableDatabase() {
        ensureDbOpen();
        return this.readableDb;
    }

    /**
     * Open helper whose callbacks read the outer class's static stores list, so they depend on the
     * constructor having filled that list before the database is first opened.
     */
    public static class StoreDbHelper extends BaseDbOpenHelper {
        private Context context;

        public StoreDbHelper(Context context, String folder, String name, int version) {
            super(context, folder, name, null, StoreManager.DB_VERSION);
            this.context = context;
        }

        /**
         * Runs for a fresh database: for each store, in registration order, it executes the CREATE
         * statement and then the follow-up statement when that is non-empty. An empty CREATE
         * statement returns from the whole method, so later stores get no table and afterCreate is
         * not reached. An SQLException is logged, stops the remaining statements and is not
         * rethrown.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                for (Store store : StoreManager.stores) {
                    String sql = store.getCreateSQL();
                    if (StringUtils.isEmpty(sql)) {
                        return;
                    }
                    String TAG = "StoreManager";
                    Logger.i(TAG, sql);
                    db.execSQL(sql);
                    // The follow-up runs right after its own table's CREATE and before the next
                    // store, so it can refer to that table.
                    sql = store.getPostCreatSQL();
                    if (!StringUtils.isEmpty(sql)) {
                        TAG = "StoreManager";
                        Logger.i(TAG, sql);
                        db.execSQL(sql);
                    }
                }
                StoreManager.afterCreate(this.context, this, db);
            } catch (SQLException e) {
                Logger.e("StoreManager", "appdb create error:", e);
            }
        }

        /**
         * Works in two phases. First, each registered table except MsgCacheItem is created if it
         * is missing, or rebuilt if its stored CREATE text differs. Then version-gated steps run
         * in ascending threshold order, each one applying when oldVersion is below its threshold.
         * MsgCacheItem is never rebuilt; its new columns come only from the ALTER TABLE steps
         * below.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Cursor cursor = null;
            Logger.i("StoreManager", "db update  oldversion:" + oldVersion + "   newversion:" + newVersion);
            Map<String, String> mapS = new HashMap();
            String sql;
            try {
                // sqlite_master holds each table's CREATE statement as text, mapped here by table
                // name so it can be compared with getCreateSQL; a failure while reading it is only
                // logged.
                cursor = db.rawQuery("select name, sql from sqlite_master where type=?", new String[]{"table"});
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    mapS.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("sql")));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                Logger.v("StoreManager", ex.getMessage(), ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            boolean tmpTableExit = false;
            for (Store store : StoreManager.stores) {
                if (!TextUtils.equals(MsgCacheItem.DUMY.getStoreName(), store.getStoreName())) {
                    boolean tableNotExit = !mapS.containsKey(store.getStoreName());
                    // Exact string comparison: any textual difference from the stored definition,
                    // not only a changed column, leads to a rebuild.
                    if (tableNotExit || !store.getCreateSQL().equals(mapS.get(store.getStoreName()))) {
                        if (tableNotExit) {
                            sql = store.getCreateSQL();
                            Logger.i("StoreManager", sql);
                            db.execSQL(sql);
                        } else {
                            // Definition changed: rebuild the table and copy over the columns both versions share
                            try {
                                // Renaming keeps the old rows for copying. If the rename throws,
                                // the table is dropped instead and tmpTableExit stays false, so
                                // the rebuilt table starts empty.
                                db.execSQL("ALTER TABLE " + store.getStoreName() + " RENAME TO " + store.getStoreName() + "_tmp");
                                tmpTableExit = true;
                                Logger.i("StoreManager", "move " + store.getStoreName() + " to tmptable");
                            } catch (Exception e) {
                                Logger.i("StoreManager", "DROP TABLE IF EXISTS " + store.getStoreName());
                                db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName());
                            }
                            sql = store.getCreateSQL();
                            Logger.i("StoreManager", sql);
                            db.execSQL(sql);
                            if (tmpTableExit) {
                                // Column names on both sides are lower-cased with Locale.US, so
                                // the intersection ignores case differences between the old and
                                // new definitions.
                                Set<String> colNew = new HashSet();
                                try {
                                    // This query is read only for its column names.
                                    cursor = db.rawQuery("select * from " + store.getStoreName() + " limit 1", new String[0]);
                                    cursor.moveToFirst();
                                    String[] keyArr = cursor.getColumnNames();
                                    int length = keyArr.length;
                                    for (int i = 0; i < length; i++) {
                                        colNew.add(keyArr[i].toLowerCase(Locale.US));
                                    }
                                } catch (Exception ex) {
                                    Logger.v("StoreManager", ex.getMessage(), ex);
                                } finally {
                                    if (cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                    }
                                }
                                // The projection lists the old columns, in old order, that the new
                                // table also has. Example: an old table (a, B, c) and a new one
                                // (a, b, d) give "a,b", so the copy is insert into T (a,b) select
                                // a,b from T_tmp, and d takes its default value.
                                StringBuilder projection = new StringBuilder();
                                try {
                                    cursor = db.rawQuery("select * from " + store.getStoreName() + "_tmp limit 1", new String[0]);
                                    cursor.moveToFirst();
                                    String[] keyArr = cursor.getColumnNames();
                                    int length = keyArr.length;
                                    for (int i = 0; i < length; i++) {
                                        String key = keyArr[i].toLowerCase(Locale.US);
                                        if (colNew.contains(key)) {
                                            if (projection.length() > 0) {
                                                projection.append(",");
                                            }
                                            projection.append(key);
                                        }
                                    }
                                } catch (Exception ex) {
                                    Logger.v("StoreManager", ex.getMessage(), ex);
                                } finally {
                                    if (cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                    }
                                }
                                // When no column is shared, nothing is copied, but the temporary
                                // table is still dropped.
                                if (projection.length() > 0) {
                                    Logger.i("StoreManager", "move " + store.getStoreName() + " data");
                                    db.execSQL("insert into " + store.getStoreName() + " (" + projection + ") select " + projection + " from " + store.getStoreName() + "_tmp");
                                }
                                db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName() + "_tmp");
                                Logger.i("StoreManager", "DROP " + store.getStoreName() + " tmptable");
                            }
                        }
                        // The follow-up SQL runs after both creation and rebuild, since in either
                        // case the new table lacks whatever that statement adds.
                        sql = store.getPostCreatSQL();
                        if (!StringUtils.isEmpty(sql)) {
                            Logger.i("StoreManager", sql);
                            db.execSQL(sql);
                        }
                        // Resetting this for each store means one table's rename can't make the
                        // next store try to copy from a temporary table it never made.
                        tmpTableExit = false;
                    } else {
                        Logger.i("StoreManager", store.getStoreName() + " not need update");
                    }
                }
            }
            // These steps run after the rebuild phase, so columns newly added to other stores'
            // definitions already exist when these updates use them.
            if (oldVersion < 34) {
                db.execSQL("update GroupCacheItem set lastChangedTime = lastMsgSendTime");
            }
            if (oldVersion < 36) {
                CacheUtils.upgradeLegacyCache();
            }
            if (oldVersion < 55) {
                db.execSQL("update GroupCacheItem set stickFlag=10 where groupType=8");
            }
            if (oldVersion < 66) {
                try {
                    // Both statements share one try block, so if the delete fails the
                    // lastUpdateTime update is skipped and the error is only logged; the stickFlag
                    // update after the block still runs.
                    db.execSQL("delete from MsgCacheItem where groupId in (select groupId from GroupCacheItem where groupType=8)");
                    db.execSQL("update GroupCacheItem set lastUpdateTime='' where groupType=8");
                } catch (Exception ex) {
                    Logger.v("StoreManager", ex.getMessage(), ex);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                db.execSQL("update GroupCacheItem set stickFlag=0, status=7 where groupId='Android_PublicAccount'");
            }
            if (oldVersion < 67) {
                // A database below version 66 receives both updates for this row, and this later
                // one leaves stickFlag=5.
                db.execSQL("update GroupCacheItem set stickFlag=5, status=7 where groupId='Android_PublicAccount'");
            }
            if (oldVersion < 154) {
                try {
                    long startTime = System.currentTimeMillis();
                    // Recomputes participantsMD5 for each group with at most 20 participants. The
                    // personIds arrive as one comma-joined string per group, are split back into a
                    // list and are hashed by ParticipantMd5Utils.
                    cursor = db.rawQuery("select groupId,GROUP_CONCAT(personId) as personIds from participantCacheItem group by(groupId) having count(personId) <= 20", null);
                    int count = cursor.getCount();
                    List<String> templist = new ArrayList();
                    List<Pair<String, String>> pairList = new ArrayList(count);
                    while (cursor.moveToNext()) {
                        if (!(cursor.getColumnIndex("personIds") == -1 || cursor.getColumnIndex("groupId") == -1)) {
                            String gethash = cursor.getString(cursor.getColumnIndex("personIds"));
                            templist.clear();
                            templist.addAll(Arrays.asList(gethash.split(",")));
                            gethash = ParticipantMd5Utils.calcMd5(templist);
                            pairList.add(new Pair(cursor.getString(cursor.getColumnIndex("groupId")), gethash));
                        }
                    }
                    int size = pairList.size();
                    // Updates are sent in batches of 50 groups, rounding up. Example: 120 groups
                    // give section 3, covering indexes 0-49, 50-99 and 100-119, with the last
                    // batch stopping at size.
                    int section = count / 50;
                    if (count % 50 > 0) {
                        section++;
                    }
                    for (int s = 0; s < section; s++) {
                        StringBuilder sqlB = new StringBuilder();
                        List<Object> bindArgs = new ArrayList<>();
                        // Each batch is one statement: a CASE maps every groupId to its hash and
                        // the IN list limits the update to those groups. bindArgs therefore holds
                        // the CASE pairs first and the IDs after them, matching the order of the
                        // placeholders.
                        sqlB.append("update GroupCacheItem set participantsMD5 = ");
                        sqlB.append("case groupId ");
                        for (int i = 0; i < 50 && (s * 50) + i < size; i++) {
                            sqlB.append(" when ? then ?");
                            bindArgs.add((String) ((Pair) pairList.get((s * 50) + i)).first);
                            bindArgs.add((String) ((Pair) pairList.get((s * 50) + i)).second);
                        }
                        sqlB.append(" end where groupId in (");
                        for (int i = 0; i < 50 && (s * 50) + i < size; i++) {
                            sqlB.append("?");
                            sqlB.append(",");
                            bindArgs.add((String) ((Pair) pairList.get((s * 50) + i)).first);
                        }
                        // Removes the comma after the last placeholder before the IN list is
                        // closed.
                        sqlB.deleteCharAt(sqlB.length() - 1);
                        sqlB.append(")");
                        db.execSQL(sqlB.toString(), bindArgs.toArray());
                    }
                    // Logs the elapsed seconds and the number of groups read.
                    Logger.i("StoreManager", "更新md5整个流程结束更新时间==" + (((double) (System.currentTimeMillis() - startTime)) / 1000.0d) + "秒  count=" + count);
                } catch (Exception ex) {
                    // Any failure stops the remaining batches, and the upgrade continues with the
                    // next step.
                    Logger.e("StoreManager", ex.getMessage(), ex);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            if (oldVersion < 159) {
                // Drops checkinpointdb and then runs DASignPointItem's CREATE statement.
                db.execSQL("DROP TABLE IF EXISTS checkinpointdb");
                db.execSQL(DASignPointItem.DUMY.getCreateSQL());
            }
            if (oldVersion < 159) {
                sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "translationState" + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
                sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "translation" + " VARCHAR";
                db.execSQL(sql);
                sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "translationExtra" + " VARCHAR";
                db.execSQL(sql);
            }
            if (oldVersion < 165) {
                try {
                    // Each column gets its own try block, so an ALTER that fails skips only that
                    // column and the error is ignored.
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "filePath" + " VARCHAR";
                    db.execSQL(sql);
                } catch (Exception e2) {
                }
                try {
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "syncFlag" + " INTEGER NOT NULL DEFAULT 1";
                    db.execSQL(sql);
                } catch (Exception e3) {
                }
                try {
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "preFetchFlag" + " INTEGER NOT NULL DEFAULT 0";
                    db.execSQL(sql);
                } catch (Exception e4) {
                }
            }
            if (oldVersion < 172) {
                try {
                    // Example: an upgrade from version 150 adds the three translation columns at
                    // the step below 159. These attempts then fail on the existing columns and the
                    // exceptions are swallowed, and separate try blocks keep one failure from
                    // skipping the others.
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "translationState" + " INTEGER NOT NULL DEFAULT 0";
                    db.execSQL(sql);
                } catch (Exception e5) {
                }
                try {
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "translation" + " VARCHAR";
                    db.execSQL(sql);
                } catch (Exception e6) {
                }
                try {
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "translationExtra" + " VARCHAR";
                    db.execSQL(sql);
                } catch (Exception e7) {
                }
            }
            if (oldVersion < 175) {
                sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "clientMsgId" + " VARCHAR";
                db.execSQL(sql);
            }
            // Example: from version 170, clientMsgId is added at the step below 175. This step
            // then tries to add it again, and the failure is only logged.
            if (oldVersion < 179) {
                try {
                    sql = "ALTER TABLE MsgCacheItem ADD COLUMN " + "clientMsgId" + " VARCHAR";
                    db.execSQL(sql);
                } catch (Exception e8) {
                    Logger.dl("rowan", "ADD COLUMN clientMsgId 异常：" + e8.getMessage());
                }
            }
            // The same final hook as onCreate, reached after every step above has run.
            StoreManager.afterCreate(this.context, this, db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Discards data instead of migrating: every registered store's table is dropped, then all
         * are recreated through onCreate. Tables that are not in the stores list are left as they
         * are.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.w("Downgrade database from version " + oldVersion + " to " + newVersion);
            for (Store store : StoreManager.stores) {
                db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName());
            }
            onCreate(db);
        }
    }
}
