/*
 * Owns the process-wide helper for melvenix.db, chooses between it and the StoreManager database
 * by network id, and empties groups of tables. getHelper creates the helper lazily under the class
 * lock, and closeHelper discards it, so the next getHelper opens a fresh one. The nested helper
 * builds every table on first open. On version changes it runs each table's upgrade step plus
 * version-gated migrations. QuickExprStore's store is handled by raw SQL alongside the table
 * objects.
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.UserPrefs;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.emp.core.config.AppConfigManager;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.telnomex.home.customized.HomeAppDao;
import com.galvonex.account.login.dao.AccountDao;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.data.database.DSignConfigOfflineHelper;
import com.galvonex.logging.Logger;
import com.galvonex.search.dao.SearchHistoryDao;
import com.galvonex.utils.ChatUtils;

public class DatabaseManager {

    /**
     * Null until the first getHelper call, and null again after closeHelper.
     */
    private static MelvenixDbHelper dbHelper;
    public static final Object DBLock = new Object();

    public synchronized static MelvenixDbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new MelvenixDbHelper(MelvenixApplication.getContext());
        }
        return dbHelper;
    }

    public synchronized static void closeHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Runs createAllTables on the writable database; that method calls clear on each table, so the
     * effect is to empty them.
     */
    public static void initTables() {
        createAllTables(getHelper().getWritableDatabase());
    }

    /**
     * Clears fewer tables than createAllTables: no recent files, status drafts, search history,
     * app cache, app categories, sign reminders, ImTable or home apps. It logs instead of
     * throwing, and an exception stops at the failing table, leaving later ones untouched.
     */
    public static void clearAllTables() {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            MyCompanyDataHelper.MyCompanyTable.TABLE.clear(db);
            PhonePeopleDataHelper.PhonePeopleTable.TABLE.clear(db);
            XTMessageDataHelper.XTMessageTable.TABLE.clear(db);
            PersonCacheDataHelper.PersonCacheTable.TABLE.clear(db);
            XTParticipantDataHelper.XTParticipantTable.TABLE.clear(db);
            XTMsgCacheDataHelper.XTMsgCacheTable.TABLE.clear(db);
            XTMsgCacheDataHelper.XTMsgCacheExtTable.TABLE.clear(db);
            MsgSliceDao.MsgSliceTable.TABLE.clear(db);
            SyncDataHelper.SyncTable.TABLE.clear(db);
            DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.clear(db);
            DASignHelper.SignDBInfo.TABLE.clear(db);
            DASignOfflineHelper.SignOfflineDBInfo.TABLE.clear(db);
            RobotCacheDao.RobotTable.TABLE.clear(db);

            // The QuickExprStore store has no table object here, so its rows are removed with a
            // plain DELETE by store name.
            db.execSQL("delete from " + QuickExprStore.DUMY.getStoreName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls clear on each table object and has no catch, so an exception propagates to initTables
     * or onDowngrade.
     */
    private static void createAllTables(SQLiteDatabase db) {
        MyFileRecentDao.MyFileRecentTable.TABLE.clear(db);
        StatusDraftHelper.StatusDraftTable.TABLE.clear(db);
        SearchHistoryDao.SearchHistoryTable.TABLE.clear(db);
        MyCompanyDataHelper.MyCompanyTable.TABLE.clear(db);
        PhonePeopleDataHelper.PhonePeopleTable.TABLE.clear(db);
        AppCacheDataHelper.AppCacheTable.TABLE.clear(db);
        AppCategoryDataHelper.AppCategoryTable.TABLE.clear(db);
        XTMessageDataHelper.XTMessageTable.TABLE.clear(db);
        PersonCacheDataHelper.PersonCacheTable.TABLE.clear(db);
        XTParticipantDataHelper.XTParticipantTable.TABLE.clear(db);
        XTMsgCacheDataHelper.XTMsgCacheTable.TABLE.clear(db);
        XTMsgCacheDataHelper.XTMsgCacheExtTable.TABLE.clear(db);
        DASignRemindHelper.SignRemindNewDbInfo.TABLE.clear(db);
        ImDataHelper.ImTable.TABLE.clear(db);
        MsgSliceDao.MsgSliceTable.TABLE.clear(db);
        SyncDataHelper.SyncTable.TABLE.clear(db);
        DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.clear(db);
        DASignHelper.SignDBInfo.TABLE.clear(db);
        DASignOfflineHelper.SignOfflineDBInfo.TABLE.clear(db);
        RobotCacheDao.RobotTable.TABLE.clear(db);
        HomeAppDao.HomeAppTable.TABLE.clear(db);

        db.execSQL("delete from " + QuickExprStore.DUMY.getStoreName());
    }

    /**
     * Default-network ids use the helper's melvenix.db; all others go to the StoreManager database.
     */
    public static SQLiteDatabase getDatabase(String networkId, boolean write) {
        if (ChatUtils.isDefaultNetwork(networkId)) {
            return write ? DatabaseManager.getHelper().getWritableDatabase() : DatabaseManager.getHelper().getReadableDatabase();
        } else {
            return write ? StoreManager.getDefaultWritableDb() : StoreManager.getInstance().getReadableDatabase();
        }
    }

    public static SQLiteDatabase getDatabaseByMode(String networkId, boolean write) {
        // Unlike getDatabase, this decides by the id's suffix alone. An id ending in
        // AppConfig.DEFAULT_NETWORK_SUFFIX gets melvenix.db, and a null id goes to the
        // StoreManager database.
        if (networkId != null && networkId.endsWith(AppConfig.DEFAULT_NETWORK_SUFFIX)) {
            return write ? DatabaseManager.getHelper().getWritableDatabase() : DatabaseManager.getHelper().getReadableDatabase();
        } else {
            return write ? StoreManager.getDefaultWritableDb() : StoreManager.getInstance().getReadableDatabase();
        }
    }

    /**
     * The library compares the stored version with DB_VERSION on open and calls onCreate,
     * onUpgrade or onDowngrade accordingly.
     */
    public static class MelvenixDbHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "melvenix.db";
        /**
         * Raising this number triggers onUpgrade on existing installs; the last gate in onUpgrade
         * compares against the same 184.
         */
        private static final int DB_VERSION = 184;

        /**
         * Private to DatabaseManager; getHelper is where instances are created.
         */
        private MelvenixDbHelper(Context ctx) {
            super(ctx, DB_NAME, null, DB_VERSION);
        }

        private void createTables(SQLiteDatabase db) {
            AccountDao.AccountTable.TABLE.create(db);
            PortalModelDao.PortalModelTable.TABLE.create(db);
            MyFileRecentDao.MyFileRecentTable.TABLE.create(db);
            StatusDraftHelper.StatusDraftTable.TABLE.create(db);
            SearchHistoryDao.SearchHistoryTable.TABLE.create(db);
            MyCompanyDataHelper.MyCompanyTable.TABLE.create(db);
            PhonePeopleDataHelper.PhonePeopleTable.TABLE.create(db);
            AppCacheDataHelper.AppCacheTable.TABLE.create(db);
            AppCategoryDataHelper.AppCategoryTable.TABLE.create(db);
            XTMessageDataHelper.XTMessageTable.TABLE.create(db);
            PersonCacheDataHelper.PersonCacheTable.TABLE.create(db);
            XTParticipantDataHelper.XTParticipantTable.TABLE.create(db);
            XTMsgCacheDataHelper.XTMsgCacheTable.TABLE.create(db);
            // Runs right after the message cache table exists and before its ext table is created;
            // onUpgrade calls the same migration.
            XTMsgCacheDataHelper.migrate(db);
            XTMsgCacheDataHelper.XTMsgCacheExtTable.TABLE.create(db);
            DASignRemindHelper.SignRemindNewDbInfo.TABLE.create(db);
            EmotionDataHelper.EmotionTable.TABLE.create(db);
            ImDataHelper.ImTable.TABLE.create(db);
            MsgSliceDao.MsgSliceTable.TABLE.create(db);
            SyncDataHelper.SyncTable.TABLE.create(db);
            DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.create(db);
            DASignHelper.SignDBInfo.TABLE.create(db);
            DASignOfflineHelper.SignOfflineDBInfo.TABLE.create(db);
            RobotCacheDao.RobotTable.TABLE.create(db);
            HomeAppDao.HomeAppTable.TABLE.create(db);
        }

        /**
         * Calls each table's upgrade step. PersonCacheTable is absent here because onUpgrade
         * upgrades it only when upgrading from version 148 or later.
         */
        private void dropTables(SQLiteDatabase db) {
            AccountDao.AccountTable.TABLE.upgrade(db);
            PortalModelDao.PortalModelTable.TABLE.upgrade(db);
            MyFileRecentDao.MyFileRecentTable.TABLE.upgrade(db);
            StatusDraftHelper.StatusDraftTable.TABLE.upgrade(db);
            SearchHistoryDao.SearchHistoryTable.TABLE.upgrade(db);
            MyCompanyDataHelper.MyCompanyTable.TABLE.upgrade(db);
            PhonePeopleDataHelper.PhonePeopleTable.TABLE.upgrade(db);
            AppCacheDataHelper.AppCacheTable.TABLE.upgrade(db);
            AppCategoryDataHelper.AppCategoryTable.TABLE.upgrade(db);
            XTMessageDataHelper.XTMessageTable.TABLE.upgrade(db);
            XTParticipantDataHelper.XTParticipantTable.TABLE.upgrade(db);
            XTMsgCacheDataHelper.XTMsgCacheTable.TABLE.upgrade(db);
            XTMsgCacheDataHelper.XTMsgCacheExtTable.TABLE.upgrade(db);
            DASignRemindHelper.SignRemindNewDbInfo.TABLE.upgrade(db);
            EmotionDataHelper.EmotionTable.TABLE.upgrade(db);
            ImDataHelper.ImTable.TABLE.upgrade(db);
            MsgSliceDao.MsgSliceTable.TABLE.upgrade(db);
            SyncDataHelper.SyncTable.TABLE.upgrade(db);
            DSignConfigOfflineHelper.SignConfigOfflineDBInfo.TABLE.upgrade(db);
            DASignHelper.SignDBInfo.TABLE.upgrade(db);
            DASignOfflineHelper.SignOfflineDBInfo.TABLE.upgrade(db);
            RobotCacheDao.RobotTable.TABLE.upgrade(db);
            HomeAppDao.HomeAppTable.TABLE.upgrade(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.i("MelvenixDbBuilder", "MelvenixDbBuilder onCreate() 执行");
            createTables(db);
            // The QuickExprStore store is built from its own SQL: first the create statement, then
            // the post-create one.
            db.execSQL(QuickExprStore.DUMY.getCreateSQL());
            db.execSQL(QuickExprStore.DUMY.getPostCreatSQL());
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.w("Downgrade database(" + DB_NAME + ") from version " + oldVersion + " to " + newVersion);
            // Empties the tables that createAllTables covers and then runs the full create path,
            // so data in those tables is lost on a downgrade.
            createAllTables(db);
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.i("MelvenixDbBuilder", "MelvenixDbBuilder onUpgrade() 执行");
            dropTables(db);
            // The version gates are not exclusive. Upgrading from 70 passes the below-80 and
            // below-148 branches, then the message cache migration and the below-184 step.
            if (oldVersion < 80) {
                AppConfigManager.getInstance().setValue("");
            }
            // Below 148 the contact-ext cache is reset: its update time is blanked and every row
            // of XTContactExtPersonCacheItem is deleted. From 148 on, the person cache table is
            // upgraded and migrated instead.
            if (oldVersion < 148) {
                UserPrefs.setContactExtFriendUpdateTime("");
                db.delete("XTContactExtPersonCacheItem", null, null);
            } else {
                PersonCacheDataHelper.PersonCacheTable.TABLE.upgrade(db);
                PersonCacheDataHelper.migrate(db);
            }

            XTMsgCacheDataHelper.migrate(db);

            // onUpgrade runs only when the stored version is below DB_VERSION, so while that is
            // 184 this branch runs on every upgrade.
            if (oldVersion < 184) {
                db.execSQL(QuickExprStore.DUMY.getCreateSQL());
                db.execSQL(QuickExprStore.DUMY.getPostCreatSQL());
            }
        }
    }

}
