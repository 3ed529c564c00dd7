/*
 * Caches each group's chat robots in a local table and announces changes with a local broadcast
 * that activities subscribe to through the singleton. syncRobotsFromServer drives the main path.
 * On a pool thread it finds group chats whose robot update time is newer than their synced time
 * and fetches their robots from the server in batches of 50. For each batch it replaces the cached
 * rows, marks the groups synced and rewrites last bot message previews. Single-field updaters and
 * updateRobot only change existing rows, while saveRobots upserts. Column names must stay the same
 * across toContentValues, cursorToModel and RobotTable.
 */
package com.melvenix.android.dao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.DatabaseTable;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.dornemex.eas.eclite.cache.GroupRobotCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.BatchGroupRobotListRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RobotCacheDao {
    /**
     * Resolved once in the static block, from the same store name that RobotTable.TABLE_NAME uses,
     * so every query here targets the table that RobotTable describes.
     */
    private static String tableName;
    /**
     * Keyed by activity, so each activity holds at most one map entry. unregisterListener looks
     * the receiver up here to detach it.
     */
    private Map<Activity, BroadcastReceiver> receivers = new HashMap<>();

    static {
        tableName = GroupRobotCacheItem.DUMY.getStoreName();
    }

    private RobotCacheDao() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile RobotCacheDao instance;

    /**
     * Only the listener methods need the instance; every data method is static.
     */
    public static RobotCacheDao getInstance() {
        if (instance == null) {
            synchronized (RobotCacheDao.class) {
                if (instance == null) {
                    instance = new RobotCacheDao();
                }
            }
        }
        return instance;
    }


    /**
     * Sets softDel to 1 instead of deleting the row, so getRobot and getAllGroupRobots still
     * return it, while getGroupBotRobots, countBizTypes and deleteGroupRobots skip it.
     */
    public static void markSoftDeleted(String groupId, String robotId) {
        ContentValues values = new ContentValues();
        values.put("softDel", 1);
        updateAndNotify(groupId, robotId, values);
    }

    /**
     * Returns null in three cases: either id is empty, no row matches, or the query throws.
     */
    public static RobotCtoModel getRobot(String groupId, String robotId) {
        if (TextUtils.isEmpty(groupId)
                || TextUtils.isEmpty(robotId)) {
            return null;
        }
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
            // Matches on the group and robot pair, inside the database chosen for the group, and
            // returns the first row found. Soft-deleted rows are included.
            try (Cursor cursor = sqLiteDatabase.query(tableName, null, "groupId = ? and robotId = ?",
                    new String[]{groupId, robotId}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    return cursorToModel(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps every model field to its column name, so an update with these values overwrites all
     * columns of the matched row. groupId comes from the argument, not from the model.
     */
    private static ContentValues toContentValues(String groupId, RobotCtoModel model) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("createTime", model.createTime);
        values.put("isAdd", model.isAdd);
        values.put("lastUpdateTime", model.lastUpdateTime);
        values.put("previewUrl", model.previewUrl);
        values.put("robotDesc", model.robotDesc);
        values.put("robotId", model.robotId);
        values.put("robotImg", model.robotImg);
        values.put("robotName", model.robotName);
        values.put("type", model.type);
        values.put("fullWebhook", model.fullWebhook);
        values.put("createUserId", model.createUserId);
        values.put("status", model.status);
        values.put("softDel", model.softDel);
        values.put("bizType", model.bizType);
        values.put("reply", model.reply);
        return values;
    }

    /**
     * Shared by the single-field setters. Empty ids skip the database entirely, and no broadcast
     * is sent unless at least one row was updated. An unknown robot is therefore a silent no-op
     * and never inserted.
     */
    private static void updateAndNotify(String groupId, String robotId, ContentValues values) {
        boolean changed = false;
        if (!TextUtils.isEmpty(groupId)
                && !TextUtils.isEmpty(robotId)) {
            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
            int affect = sqLiteDatabase.update(tableName, values,
                    "groupId = ? and robotId = ?",
                    new String[]{groupId, robotId});
            changed = affect > 0;
        }
        if (changed) {
            Intent intent = new Intent(ACTION_RCV_GROUP_ROBOT_CHANGE);
            // Listeners receive one-element arrays naming exactly the row that changed.
            intent.putExtra("groupIds", new String[]{groupId});
            intent.putExtra("robotIds", new String[]{robotId});
            LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);

        }
    }

    /**
     * Takes a server result keyed by group id. Empty or null maps return before opening a
     * transaction, so no broadcast is sent for them.
     */
    private static void saveRobotMap(boolean isCompanySync, Map<String, List<RobotCtoModel>> robotMap) {
        if (robotMap == null) {
            return;
        }
        Set<String> groupIds = robotMap.keySet();
        if (groupIds.isEmpty()) {
            return;
        }
        // The transaction is opened on the database chosen by the sync flag, while
        // replaceGroupRobots resolves its own database per group through getDatabaseForGroup.
        SQLiteDatabase database = getDatabase(isCompanySync);
        database.beginTransaction();
        try {
            for (String groupId : groupIds) {
                replaceGroupRobots(groupId, robotMap.get(groupId));
            }
            // If any group's replace throws, this line is skipped, and endTransaction in the
            // finally block rolls back all groups in the batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Sent after the transaction ends and carries only group ids. Receivers reading the
        // robotIds extra get null from this broadcast.
        Intent intent = new Intent(ACTION_RCV_GROUP_ROBOT_CHANGE);
        intent.putExtra("groupIds", groupIds.toArray(new String[0]));
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }


    /**
     * Overwrites every column of an existing row, including softDel, with the model's values. A
     * robot with no cached row is not inserted and triggers no broadcast.
     */
    public static void updateRobot(String groupId, RobotCtoModel robot) {
        boolean changed = false;
        if (!TextUtils.isEmpty(groupId)
                && robot != null
                && !TextUtils.isEmpty(robot.robotId)) {
            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);

            int affect = sqLiteDatabase.update(tableName, toContentValues(groupId, robot),
                    "groupId = ? and robotId = ?",
                    new String[]{groupId, robot.robotId});
            changed = affect > 0;
        }
        if (changed) {
            Intent intent = new Intent(ACTION_RCV_GROUP_ROBOT_CHANGE);
            intent.putExtra("groupIds", new String[]{groupId});
            intent.putExtra("robotIds", new String[]{robot.robotId});
            LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
        }

    }

    /**
     * Caps how many group ids go into one BatchGroupRobotListRequest.
     */
    private static final int QUERY_BATCH_SIZE = 50;

    /**
     * 从服务器同步群组的机器人信息后，需要把群组对应的groups表里的字段:
     * robotUpdateTime(机器人信息更新时间) 更新到 syncedRobotUpdateTime
     * 避免重复同步该群组的机器人信息
     */
    private static void markRobotsSynced(boolean companySync, Set<String> syncedGroupIds) {
        // Null or empty input issues no SQL.
        if (syncedGroupIds == null || syncedGroupIds.size() <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (String groupId : syncedGroupIds) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }
            // Adds one placeholder per non-empty id so the ids are bound as arguments rather than
            // spliced into the SQL. For {"g1","g2"} the builder holds "?,?," and args holds g1 and
            // g2.
            sb.append("?,");
            args.add(groupId);
        }
        // Drops the trailing comma. For example, "?,?," becomes "?,?", giving "groupId in (?,?)".
        String query = sb.substring(0, sb.length() - 1);
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // Copies each row's own robotUpdateTime into syncedRobotUpdateTime, which removes the
        // group from the next queryUnsyncedGroupIds result until robotUpdateTime grows again.
        String sql = "UPDATE GroupCacheItem SET syncedRobotUpdateTime = robotUpdateTime WHERE groupId in ("
                + query + ")";
        SQLiteDatabase database = getDatabase(companySync);
        database.execSQL(sql, args.toArray());
    }

    // 更新缓存表中，群聊会话消息中的最近一条 app 消息（应该是机器人消息）
    private static void refreshLastBotMessages(boolean companySync) {
        // Picks groups whose last message sender id starts with BOT- and whose content has no
        // colon, since instr returns 0 when none is found. It joins each sender id to a cached
        // robot to get its name.
        String sql = "SELECT t1.groupId as groupId, t1.lastMsgContent as lastMsgContent, " +
                "t1.lastMsgFromUserId as lastMsgFromUserId, GroupRobotCacheItem.robotName as robotName \n" +
                "FROM\n" +
                "(\n" +
                "SELECT groupId, lastMsgContent , lastMsgFromUserId FROM GroupCacheItem WHERE lastMsgFromUserId LIKE 'BOT-%' AND NOT instr(lastMsgContent,':')\n" +
                ") as t1 \n" +
                "join GroupRobotCacheItem \n" +
                "on t1.lastMsgFromUserId = GroupRobotCacheItem.robotId";
        SQLiteDatabase sqLiteDatabase = getDatabase(companySync);
        try (Cursor cursor = sqLiteDatabase.rawQuery(sql, null)) {
            // The two helpers differ only in the int argument, 0 and 4. The second one is written
            // only on a company sync.
            XTMessageDataHelper helper0 = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
            XTMessageDataHelper helper1 = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
            while (cursor.moveToNext()) {
                int groupIdIndex = cursor.getColumnIndex("groupId");
                int lastMsgIndex = cursor.getColumnIndex("lastMsgContent");
                int robotNameIndex = cursor.getColumnIndex("robotName");
                String groupId = cursor.getString(groupIdIndex);
                String lastMsgContent = cursor.getString(lastMsgIndex);
                String robotName = cursor.getString(robotNameIndex);
                // Prefixes the robot name to the preview. For example, robot name Helper and
                // content done give "Helper: done".
                XTMessageDataHelper.updateLastMsgContent(helper0, groupId, robotName + ": " + lastMsgContent);
                if (companySync) {
                    XTMessageDataHelper.updateLastMsgContent(helper1, groupId, robotName + ": " + lastMsgContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The company-sync flag selects between the DatabaseManager helper's database and
     * StoreManager's default database. Both the GroupCacheItem update and the preview query use
     * this choice.
     */
    private static SQLiteDatabase getDatabase(boolean companySync) {
        return companySync ? DatabaseManager.getHelper().getWritableDatabase() : StoreManager.getDefaultWritableDb();
    }

    /**
     * Returns null rather than an empty list when no group qualifies or the query fails, so
     * callers must check for null.
     */
    private static List<String> queryUnsyncedGroupIds(boolean companySync) {
        // Only groupType 2 rows are selected. For non-company syncs, status >> 4 & 1 = 0 also
        // requires bit 4 to be clear: status 16 gives 1 and is excluded, while status 15 gives 0
        // and is kept. A row also needs a positive robotUpdateTime that is newer than
        // syncedRobotUpdateTime, or a syncedRobotUpdateTime that is still null.
        String selection = " groupType = 2 "
                + (companySync ? "" : " AND status >> 4 & 1 = 0 ")
                + " AND robotUpdateTime > 0"
                + " AND (robotUpdateTime > syncedRobotUpdateTime"
                + " OR syncedRobotUpdateTime ISNULL) "
                ;
        List<String> groupIds = null;
        try {
            SQLiteDatabase database = getDatabase(companySync);
            try (Cursor cursor = database.query("GroupCacheItem",
                    new String[]{"groupId"},
                    selection,
                    null,
                    null,
                    null,
                    null)) {
                while (cursor.moveToNext()) {
                    int groupIdIndex = cursor.getColumnIndex("groupId");
                    String groupId0 = cursor.getString(groupIdIndex);
                    if (groupIds == null) {
                        groupIds = new ArrayList<>();
                    }
                    groupIds.add(groupId0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupIds;
    }

    /**
     * Returns at once; all work, including the blocking network calls, runs on the ImThreadPool
     * executor.
     */
    public static void syncRobotsFromServer(boolean companySync) {
        ImThreadPool.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                List<String> groupIds = queryUnsyncedGroupIds(companySync);
                if (groupIds != null && groupIds.size() > 0) {
                    int batchSize = QUERY_BATCH_SIZE;
                    // Ceiling division. For 120 ids, 120 % 50 is 20, so there are 120 / 50 + 1 = 3
                    // batches.
                    int batchNum = groupIds.size() % batchSize == 0 ? (groupIds.size() / batchSize) :
                            (groupIds.size() / batchSize + 1);
                    for (int i = 0; i < batchNum; i++) {
                        int start = i * QUERY_BATCH_SIZE;
                        int end = (i + 1) * QUERY_BATCH_SIZE;
                        end = Math.min(end, groupIds.size());
                        // Math.min clamps the last batch. The 120-id example yields ranges [0,50),
                        // [50,100) and [100,120).
                        List<String> subList = groupIds.subList(start, end);
                        BatchGroupRobotListRequest request = new BatchGroupRobotListRequest(subList, null);
                        Response<Map<String, List<RobotCtoModel>>> response = NetworkClient.getInstance().executeSync(request);
                        // A failed batch is skipped without retry. Its groups are not marked
                        // synced, so the next call selects them again.
                        if (response != null && response.isSuccess()) {
                            Map<String, List<RobotCtoModel>> result = response.getResult();
                            saveRobotMap(companySync, result);
                            // Marks only the group ids the server returned. Requested groups
                            // missing from the result keep their old synced time and are queried
                            // again later.
                            markRobotsSynced(companySync, result.keySet());
                            // Runs after every successful batch, so previews pick up robot names
                            // that were just saved.
                            refreshLastBotMessages(companySync);
                        }
                    }
                }
            }
        });
    }

    /**
     * Updates first and inserts only when no row matched, keeping at most one row per group and
     * robot pair through this path. It sends no broadcast; callers do that.
     */
    private static void upsertRobot(String groupId, RobotCtoModel robot) {
        if (!TextUtils.isEmpty(groupId)
                && robot != null
                && !TextUtils.isEmpty(robot.robotId)) {
            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
            int affect = sqLiteDatabase.update(tableName, toContentValues(groupId, robot),
                    "groupId = ? and robotId = ?",
                    new String[]{groupId, robot.robotId});
            if (affect == 0) {
                getDatabaseForGroup(groupId).insert(tableName, null, toContentValues(groupId, robot));
            }
        }
    }

    /**
     * Deletes the group's active rows and then upserts each non-null robot. Soft-deleted rows
     * survive the delete, so a returned robot with the same id updates that row, and its softDel
     * takes the server value.
     */
    private static void replaceGroupRobots(String groupId, List<RobotCtoModel> robotList) {
        if (!TextUtils.isEmpty(groupId)) {
            deleteGroupRobots(groupId);
            //缓存所有类型的机器人
            if (robotList != null) {
                for (int i = 0; i < robotList.size(); i++) {
                    if (robotList.get(i) != null) {
                        upsertRobot(groupId, robotList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Reads columns by name. Each name must exist in the table, or getColumnIndex returns -1 for
     * it.
     */
    private static RobotCtoModel cursorToModel(Cursor cursor) {
        RobotCtoModel robot = new RobotCtoModel();
        robot.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        robot.createUserId = cursor.getString(cursor.getColumnIndex("createUserId"));
        robot.fullWebhook = cursor.getString(cursor.getColumnIndex("fullWebhook"));
        robot.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        robot.isAdd = cursor.getInt(cursor.getColumnIndex("isAdd"));
        robot.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
        robot.previewUrl = cursor.getString(cursor.getColumnIndex("previewUrl"));
        robot.robotDesc = cursor.getString(cursor.getColumnIndex("robotDesc"));
        robot.robotId = cursor.getString(cursor.getColumnIndex("robotId"));
        robot.robotImg = cursor.getString(cursor.getColumnIndex("robotImg"));
        robot.robotName = cursor.getString(cursor.getColumnIndex("robotName"));
        robot.status = cursor.getInt(cursor.getColumnIndex("status"));
        robot.type = cursor.getInt(cursor.getColumnIndex("type"));
        robot.softDel = cursor.getInt(cursor.getColumnIndex("softDel"));

        // A null bizType or reply, as in rows whose columns were never set, maps explicitly to 0.
        int indexOfBizType = cursor.getColumnIndex("bizType");
        if (cursor.isNull(indexOfBizType)) {
            robot.bizType = 0;
        } else {
            robot.bizType = cursor.getInt(indexOfBizType);
        }

        int indexOfReply = cursor.getColumnIndex("reply");
        if (cursor.isNull(indexOfReply)) {
            robot.reply = 0;
        } else {
            robot.reply = cursor.getInt(indexOfReply);
        }
        return robot;
    }


    /**
     * Empty group ids, null lists and empty lists return early with no broadcast. Otherwise all
     * upserts commit or roll back together.
     */
    public static void saveRobots(String groupId, List<RobotCtoModel> robotList) {
        if (TextUtils.isEmpty(groupId) || robotList == null || robotList.size() <= 0) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
        sqLiteDatabase.beginTransaction();
        try {
            for (RobotCtoModel robot : robotList) {
                upsertRobot(groupId, robot);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        // Robot ids are taken from the input list in order, including any robot that upsertRobot
        // skipped for having an empty id.
        String[] robotIds = new String[robotList.size()];
        for (int i = 0; i < robotIds.length; i++) {
            robotIds[i] = robotList.get(i).robotId;
        }
        Intent intent = new Intent(ACTION_RCV_GROUP_ROBOT_CHANGE);
        intent.putExtra("groupIds", new String[]{groupId});
        intent.putExtra("robotIds", robotIds);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Removes only rows with softDel = 0, leaving soft-deleted records in place.
     */
    private static void deleteGroupRobots(String groupId) {
        SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
        sqLiteDatabase.delete(tableName, "groupId = ? and softDel = 0", new String[]{groupId});
    }

    /**
     * Returns only type 2 robots that are not soft-deleted. The result is null, not an empty list,
     * when none match or the query fails.
     */
    public static List<RobotCtoModel> getGroupBotRobots(String groupId) {
        List<RobotCtoModel> robotList = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
            try (Cursor cursor = sqLiteDatabase.query(tableName, null,
                    "type = 2 and groupId = ? and softDel = 0", new String[]{groupId},
                    null, null, null)) {
                while (cursor.moveToNext()) {
                    if (robotList == null) {
                        robotList = new ArrayList<>();
                    }
                    RobotCtoModel robot = cursorToModel(cursor);
                    robotList.add(robot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return robotList;
    }


    /**
     * Unlike getGroupBotRobots, this includes soft-deleted rows and every type. It also returns
     * null when nothing matches.
     */
    public static List<RobotCtoModel> getAllGroupRobots(String groupId) {
        List<RobotCtoModel> robotList = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
            try (Cursor cursor = sqLiteDatabase.query(tableName, null,
                    "groupId = ?", new String[]{groupId},
                    null, null, null)) {
                while (cursor.moveToNext()) {
                    if (robotList == null) {
                        robotList = new ArrayList<>();
                    }
                    RobotCtoModel robot = cursorToModel(cursor);
                    robotList.add(robot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return robotList;
    }

    /**
     * Every per-group read and write goes through here. The second argument is always true.
     */
    private static SQLiteDatabase getDatabaseForGroup(String groupId) {
        return DatabaseManager.getDatabase(groupId, true);
    }


    /**
     * Counts active robots per positive bizType. For example, rows with bizType 1, 1 and 3 give
     * {1=2, 3=1}.
     */
    public static Map<Integer, Integer> countBizTypes(String groupId) {
        Map<Integer, Integer> bizTypeMap = null;
        try {

            // The table name is concatenated, but the group id is bound as an argument.
            String sql = "select bizType, count(*) as count1 from " + RobotCacheDao.tableName +
                    " where softDel = 0 and bizType > 0 and groupId = ? group by bizType";

            SQLiteDatabase sqLiteDatabase = getDatabaseForGroup(groupId);
            try (Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{groupId})) {
                while (cursor.moveToNext()) {
                    if (bizTypeMap == null) {
                        bizTypeMap = new HashMap<>();
                    }
                    int indexOfBizType = cursor.getColumnIndex("bizType");

                    int bizType = cursor.getInt(indexOfBizType);
                    int indexOfCount = cursor.getColumnIndex("count1");
                    int count = cursor.getInt(indexOfCount);
                    bizTypeMap.put(bizType, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when no rows match or the inner query throws, because the map is
            // created only on the first row.
            return bizTypeMap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Like the other single-field setters below, this changes only an existing row and broadcasts
     * only if a row changed.
     */
    public static void updateRobotName(String groupId, String robotId, String robotName) {
        ContentValues values = new ContentValues();
        values.put("robotName", robotName);
        updateAndNotify(groupId, robotId, values);
    }

    public static void updateRobotDesc(String groupId, String robotId, String desc) {
        ContentValues values = new ContentValues();
        values.put("robotDesc", desc);
        updateAndNotify(groupId, robotId, values);
    }

    public static void updateRobotImg(String groupId, String robotId, String iconUrl) {
        ContentValues values = new ContentValues();
        values.put("robotImg", iconUrl);
        updateAndNotify(groupId, robotId, values);
    }


    /**
     * Declares the schema for the table the DAO reads and writes.
     */
    public static final class RobotTable implements DatabaseTable {
        public static final String TABLE_NAME = GroupRobotCacheItem.DUMY.getStoreName();

        /**
         * The column names here must match the keys in toContentValues and the names read in
         * cursorToModel.
         */
        public static final Table TABLE = new TableBuilder(TABLE_NAME)
                .addColumn("groupId", Column.DataType.TEXT)                     // 群聊ID
                .addColumn("robotId", Column.DataType.TEXT)                     // 群聊机器人ID
                .addColumn("robotName", Column.DataType.TEXT)                   // 群聊机器人名称
                .addColumn("robotImg", Column.DataType.TEXT)                    // 群聊机器人头像
                .addColumn("robotDesc", Column.DataType.TEXT)                   // 群聊机器人描述
                .addColumn("previewUrl", Column.DataType.TEXT)                  // 预览地址
                .addColumn("createTime", Column.DataType.INTEGER)               // 创建时间
                .addColumn("lastUpdateTime", Column.DataType.INTEGER)           // 最后一次更新时间
                .addColumn("type", Column.DataType.INTEGER)                     // 机器人类型
                .addColumn("isAdd", Column.DataType.INTEGER)                    // 是否已在群组中
                .addColumn("status", Column.DataType.INTEGER)                     // 机器人状态
                .addColumn("fullWebhook", Column.DataType.TEXT)                   // webhook完整地址
                .addColumn("createUserId", Column.DataType.TEXT)                   // 机器人创建者ID
                .addColumn("softDel", Column.DataType.INTEGER)                   // 软删除
                .addColumn("bizType", Column.DataType.INTEGER)                   // 机器人业务类型
                .addColumn("reply", Column.DataType.INTEGER);                   // 回复标识

    }


    /**
     * A null listener registers nothing. Callbacks arrive through the local broadcast action that
     * every writer here sends.
     */
    public void registerListener(Activity activity, RobotChangeListener changeListener) {
        if (changeListener != null) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String[] groupIds = intent.getStringArrayExtra("groupIds");
                    String[] robotIds = intent.getStringArrayExtra("robotIds");
                    changeListener.onRobotsChanged(groupIds, robotIds);
                }
            };
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(ACTION_RCV_GROUP_ROBOT_CHANGE));
            // A second registration for the same activity replaces its map entry.
            receivers.put(activity, receiver);
        }
    }

    /**
     * Removes the map entry in finally, so the activity is dropped from the map even if
     * unregisterReceiver throws.
     */
    public void unregisterListener(Activity activity) {
        try {
            BroadcastReceiver receiver = receivers.get(activity);
            if (receiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            receivers.remove(activity);
        }
    }

    /**
     * Shared by every broadcast sender in this class and by the IntentFilter in registerListener.
     */
    private static final String ACTION_RCV_GROUP_ROBOT_CHANGE = "group_robot_cache_change";

    /**
     * groupIds is always set. robotIds is null for broadcasts from saveRobotMap and holds one or
     * more ids for the others.
     */
    public interface RobotChangeListener {
        void onRobotsChanged(String[] groupIds, String[] robotIds);
    }


}
