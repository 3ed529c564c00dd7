/*
 * Caches chat messages in one SQLite table, MsgCacheItem, with one row per msgId, and converts
 * rows to and from RecMessageItem. Writes build their column values in getContentValues and reads
 * rebuild messages in cursorToMsg. Most calls pick the database for a group through
 * DatabaseManager.getDatabase(groupId, ...), while the notify-status and sending-status updates
 * write to both the default store and the helper database. insertOrUpdate is the main write path:
 * it stores the message, then applies any withdraw event it carries, then deletes the matching
 * client placeholder row, then replaces its quick expressions. Several queries first take the
 * newest or oldest 20000 rows of the whole table by sendTime and only then filter by group, and
 * sendTime is a VARCHAR column, so all time bounds are string comparisons.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.event.MsgUpdateEvent;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.logging.LogEntry;
import com.galvonex.logging.Logger;
import com.galvonex.logging.ReportManager;
import com.galvonex.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Extends Store so the table and index statements come from getCreateSQL and getPostCreatSQL;
 * every data-access method is static and takes the group id only to choose a database.
 */
public class MsgCacheItem extends Store {

    /**
     * 图片消息的筛选条件
     */
    private static final String IMAGE_SELECTION =
            "msgType != 0  /*排除撤回消息*/\n" +
                    "AND\n" +
                    "(\n" +
                    "(msgType = 8 and paramJson like '%\"ftype\":1%') /*较新版本的各客户端发的图片消息一定命中此规则*/\n" +
                    "or\n" +
                    "(paramJson like '%\"ext\":\"png\"%' or paramJson like '%\"ext\":\"jpg\"%' or paramJson like '%\"ext\":\"jpeg\"%'\n" +
                    "or paramJson like '%\"ext\":\"bmp\"%' or paramJson like '%\"ext\":\"gif\"%' or paramJson like '%\"ext\":\"xtimg\"%')  /*兼容老系统的图片消息*/\n" +
                    ")\n" +
                    "AND paramJson not like '%\"emojiType\":\"original\"%' /*排除表情*/";

    /**
     * One worker thread, so notify-status writes run off the caller's thread and in the order they
     * were submitted; nothing in this class shuts it down.
     */
    private static final java.util.concurrent.Executor NOTIFY_WRITER = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Marks a message's notice seen (or not) off the calling thread; the message may be in either
     * database, so both are updated.
     */
    public static void updateNotifyStatusInThread(final String msgId, final int notifyStatus) {
        // Both updates share one try, so if the default-store update throws, the helper database
        // is not updated and only the log line records it.
        NOTIFY_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("notifyStatus", notifyStatus);
                try {
                    StoreManager.getDefaultWritableDb().update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});
                    DatabaseManager.getHelper().getWritableDatabase().update("MsgCacheItem", values, "msgId = ?", new String[]{msgId});
                } catch (Exception e) {
                    Logger.e("MsgCacheItem", "notifyStatus not stored", e);
                }
            }
        });
    }

    /**
     * @description: 取消所有的正在发送状态
     **/
    public static void cancelAllSending() {
        // Rows with status 3 are set to status 5 in both databases; an exception in the first
        // statement skips the second and is only printed.
        try {
            StoreManager.getDefaultWritableDb().execSQL(
                    "UPDATE MsgCacheItem SET status=5 WHERE status = 3", new Object[0]);
            DatabaseManager.getHelper().getWritableDatabase().execSQL(
                    "UPDATE MsgCacheItem SET status=5 WHERE status = 3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every mapped column by name, so the cursor must come from a query that selects all of
     * them, as the "select *" and null-projection queries here do. The message is passed through
     * MsgTransformer.transMsg before the local send-failure text is attached.
     */
    private static RecMessageItem cursorToMsg(Cursor cursor) {
        RecMessageItem msg = new RecMessageItem();
        msg.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        msg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        msg.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        msg.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        msg.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        // A null sendTime becomes "" so callers that compare or concatenate it need no null check.
        if (msg.sendTime == null) {
            msg.sendTime = "";
        }
        msg.content = cursor.getString(cursor.getColumnIndex("content"));
        msg.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        msg.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        msg.status = cursor.getInt(cursor.getColumnIndex("status"));
        msg.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        msg.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        // The raw column text is kept in a local because the local-parameter parse below reads it,
        // not the field of the transformed message.
        String paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        msg.paramJson = paramJson;
        msg.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        msg.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        msg.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        // Stored as 1 or 0 by getContentValues; any other value reads as false.
        msg.important = cursor.getInt(cursor.getColumnIndex("important")) == 1;
        msg.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        msg.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        msg.fromClientId = cursor.getString(cursor.getColumnIndex("fromClientId"));
        msg.syncFlag = cursor.getInt(cursor.getColumnIndex("syncFlag"));
        // The filePath column is exposed on the model as localPath.
        msg.localPath = cursor.getString(cursor.getColumnIndex("filePath"));
        msg.translationState = cursor.getInt(cursor.getColumnIndex("translationState"));
        msg.translation = cursor.getString(cursor.getColumnIndex("translation"));
        msg.translationExtra = cursor.getString(cursor.getColumnIndex("translationExtra"));
        msg.clientMsgId = cursor.getString(cursor.getColumnIndex("clientMsgId"));
        // transMsg may return a different object, so the fields set below go onto whatever it
        // returns.
        msg = MsgTransformer.transMsg(msg);
        JSONObject paramObj = null;
        // Empty text and the literal string "null" are skipped; a parse failure is printed and
        // leaves paramObj null, so sendFailErrorMsg stays unset.
        if (!(TextUtils.isEmpty(paramJson) || "null".equals(paramJson))) {
            try {
                paramObj = new JSONObject(paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != paramObj) {
            // For example paramJson {"__android_local_param":{"send_fail_err_msg":"timeout"}}
            // gives sendFailErrorMsg "timeout"; a missing inner key gives "".
            JSONObject localObj = paramObj.optJSONObject("__android_local_param");
            if (null != localObj) {
                msg.sendFailErrorMsg = localObj.optString("send_fail_err_msg");
            }
        }
        return msg;
    }

    /**
     * Deletes, in the group's database, the row whose msgId equals msg.clientMsgId; nothing
     * happens for a null message or a null clientMsgId.
     */
    private static void dealWithClientMsg(String groupId, RecMessageItem msg) {
        if (msg == null) {
            return;
        }

        //处理客户端虚消息
        if (msg.clientMsgId != null) {
            deleteByMsgId(groupId, msg.clientMsgId);
        }
    }

    /**
     * Removes every cached row of the group in one statement.
     */
    public static void delMessage(String groupId) {
        DatabaseManager.getDatabase(groupId, true).execSQL(
                "DELETE FROM MsgCacheItem WHERE groupId=?",
                new Object[]{groupId});
    }

    public static void delete(String groupId, RecMessageItem msg) {
        deleteByMsgId(groupId, msg.msgId);
    }

    /**
     * Returns the number of rows removed, 0 when no row has this msgId. The group id only chooses
     * the database; the row is matched by msgId alone.
     */
    public static int deleteByMsgId(String groupId, String msgId) {
        int ret = DatabaseManager.getDatabase(groupId, true).delete(
                "MsgCacheItem", "msgId=?",
                new String[]{msgId});
        return ret;
    }

    /**
     * Starts from the old message's paramJson (a fresh object when it is empty, "null" or
     * unparsable) and adds the withdraw markers, overwriting any same-named keys already present.
     */
    private static String genParamJsonString(RecMessageItem oldMsg, EventMsgEntity eventMsg) throws JSONException {
        JSONObject paramObj;
        if (TextUtils.isEmpty(oldMsg.paramJson) || TextUtils.equals(oldMsg.paramJson, "null")) {
            paramObj = new JSONObject();
        } else {
            try {
                paramObj = new JSONObject(oldMsg.paramJson);
            } catch (Exception e) {
                paramObj = new JSONObject();
            }
        }

        paramObj.put("withdrawMsgType", "replace");
        paramObj.put("withdrawMsgId", eventMsg.withdrawMsgId); //撤回消息Id
        paramObj.put("type", "withdrawMsg");
        paramObj.put("sysType", "withdrawMsg");
        paramObj.put("withdrawMsg", "replace");

        // The original text is kept only when the old message has msgType 2, the withdraw came
        // from its own sender, and that sender is the current user; in every other case
        // originContent is "".
        if (oldMsg.msgType == 2 && TextUtils.equals(eventMsg.fromUserId, oldMsg.fromUserId)
                && Me.get().isCurrentMe(eventMsg.fromUserId)) { //撤回的是我
            paramObj.put("originContent", oldMsg.content);
        } else {
            paramObj.put("originContent", "");
        }
        return paramObj.toString();
    }

    /**
     * Builds the column values shared by inserts and updates. The syncFlag column comes from the
     * parameter rather than from the message, and isGif is not written.
     */
    public static ContentValues getContentValues(String gid, RecMessageItem msg,
                                                 boolean saveTime, boolean syncFlag) {
        ContentValues vals = new ContentValues();
        vals.put("msgId", msg.msgId);
        vals.put("groupId", gid);
        vals.put("fromUserId", msg.fromUserId);
        vals.put("nickname", StringUtils.normalize(msg.nickname));
        // With saveTime true, sendTime is left out, so an update keeps the stored send time;
        // updateWithDrawMsg relies on this.
        if (!saveTime) {
            vals.put("sendTime", msg.sendTime);
        }
        vals.put("msgLen", msg.msgLen);
        vals.put("msgType", msg.msgType);
        vals.put("status", msg.status);
        vals.put("content", msg.content);
        vals.put("direction", msg.direction);
        vals.put("paramJson", msg.paramJson);
        vals.put("bgType", msg.bgType);
        vals.put("notifyDesc", msg.notifyDesc);
        vals.put("notifyType", msg.notifyType);
        vals.put("notifyStatus", msg.notifyStatus);
        vals.put("important", msg.important ? 1 : 0);
        vals.put("unReadUserCount", msg.unReadUserCount);
        vals.put("sourceMsgId", msg.sourceMsgId);
        vals.put("fromClientId", msg.fromClientId);
        vals.put("syncFlag", syncFlag ? 1 : 0);
        // filePath and clientMsgId are put only when non-empty, so an update carrying an empty
        // value leaves the stored column unchanged instead of clearing it.
        if (!TextUtils.isEmpty(msg.localPath)) {
            vals.put("filePath", msg.localPath);
        }
        vals.put("preFetchFlag", msg.preFetchFlag);
        vals.put("translationState", msg.translationState);
        vals.put("translation", msg.translation);
        vals.put("translationExtra", msg.translationExtra);
        if (!TextUtils.isEmpty(msg.clientMsgId)) {
            vals.put("clientMsgId", msg.clientMsgId);
        }
        return vals;
    }

    /**
     * Returns the msgId of the (offset + 1)-th newest incoming (direction 0), synced, non-type-9
     * message whose sendTime lies within [startTime, endTime]. For example, offset 0 gives the
     * newest one and offset 2 the third newest. It returns null when no row is that deep or the
     * query fails.
     */
    public static String getOffsetMsgIdInRange(String groupId, String startTime, String endTime, int offset) {
        String[] args = new String[]{groupId, String.valueOf(9),
                startTime,
                endTime, String.valueOf(offset)};
        String sql = "select msgId from MsgCacheItem where groupId = ? and msgType != ? and direction = 0 and syncFlag = 1 and sendTime >= ? and sendTime <= ? " + "order by sendTime desc limit 1 offset ?";
        try (Cursor cursor = DatabaseManager.getDatabase(groupId, false).rawQuery(sql, args)) {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("msgId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies a withdraw event carried by msg to the message it targets. A "delete" type removes
     * the target row, and a "replace" type rewrites the target and copies its resulting paramJson
     * onto msg.
     */
    public static void handleWithdrawEventMsg(String groupId, RecMessageItem msg) {
        if (msg == null) {
            return;
        }

        if (MsgTransformer.ifWithdrawMsg(msg)) {
            EventMsgEntity eventMsg = new EventMsgEntity(msg);
            // Without paramJson or a target id the event is dropped and no update event is posted.
            if (TextUtils.isEmpty(eventMsg.paramJson) || null == eventMsg.withdrawMsgId) {
                return;
            }
            String delWithdrawMsgType = eventMsg.withdrawMsgType;
            if ("delete".equals(delWithdrawMsgType)) {
                //撤回消息的删除
                deleteByMsgId(groupId, eventMsg.withdrawMsgId);
            } else if ("replace".equals(delWithdrawMsgType)) {
                //撤回消息的文案替换
                msg.paramJson = updateWithDrawMsg(groupId, eventMsg);
            }
            // Posted for every withdraw message that passed the checks above, including ones whose
            // withdrawMsgType is neither "delete" nor "replace".
            EventBusHelper.post(new MsgUpdateEvent(msg));
        }
    }

    /**
     * Stores msg with sendTime included, then runs the follow-up steps in a fixed order. The
     * withdraw and placeholder handling run after the row is written, so they act on the database
     * as it stands with this message present.
     */
    public static void insertOrUpdate(final String gid, final RecMessageItem msg, boolean syncFlag) {
        ContentValues vlus = getContentValues(gid, msg, false, syncFlag);

        // The lookup is needed because msgId is the primary key: a plain insert of an id that is
        // already stored would fail instead of updating.
        RecMessageItem dbMsg = loadMsg(gid, msg.msgId);
        if (dbMsg == null) {
            // 新消息插入
            DatabaseManager.getDatabase(gid, true).insert("MsgCacheItem", null,
                    vlus);
        } else {
            // 保留已有的翻译结果
            vlus.put("translationState", dbMsg.translationState);
            // Together with the line above, this keeps the stored translation fields over the
            // incoming ones, so re-receiving a message does not wipe a finished translation.
            vlus.put("translation", dbMsg.translation);
            vlus.put("translationExtra", dbMsg.translationExtra);

            // 旧消息更新
            DatabaseManager.getDatabase(gid, true).update("MsgCacheItem", vlus,
                    "msgId=?", new String[]{msg.msgId});
        }

        // Handles the message as a possible withdraw event, which may delete or rewrite another
        // row in the same database.
        handleWithdrawEventMsg(gid, msg);

        //处理客户端虚消息
        dealWithClientMsg(gid, msg);

        // Replaces the quick expressions stored for this msgId with the ones on the incoming
        // message.
        QuickExprStore.swapAllByMsgId(gid, msg.msgId, msg.quickExprs);
    }

    /**
     * Returns up to limit messages of the group, excluding msgType 9. The candidates come only
     * from the 20000 newest rows of the whole table, so a group whose messages are all older than
     * that returns an empty list. Query failures are printed and give whatever was read so far.
     */
    public static List<RecMessageItem> loadGroupLatestMsgs(String groupId, int limit) {
        long now = System.currentTimeMillis();
        List<RecMessageItem> msgList = new ArrayList<>();
        String selection =
                // 先按发送时间取最近 20000 条，再从中按群组筛选
                "select * from (\n\n" +
                        "\n" +
                        "select * from MsgCacheItem order by sendTime desc limit 20000\n" +
                        "\n" +
                        ")\n" +
                        "\n" +
                        "where groupId = ? and msgType != 9 limit " + limit;
        String sql = selection;

        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, false);
        try (Cursor cursor = db.rawQuery(sql, new String[]{groupId})) {
            // Each row is inserted at index 0, which reverses the order the cursor returns; with
            // the newest-first inner query this gives an oldest-first list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RecMessageItem msg = cursorToMsg(cursor);
                msgList.add(0, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // maxRowId is only read for the debug log and the report; it does not affect the result.
        long maxRowId = -1;
        try (Cursor cursor = db.rawQuery("select max(ROWID) from MsgCacheItem", null)) {
            if (cursor.moveToFirst()) {
                maxRowId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This timestamp marks the start of the quick-expression step, so subQryUseTime covers
        // only that step while useTime covers the whole method.
        long time = System.currentTimeMillis();

        QuickExprStore.getAndAttachToMsgList(groupId, msgList);

        long end = System.currentTimeMillis();
        long useTime = end - now;
        long subQryUseTime = end - time;
        Logger.d("yzj-im", "MsgCacheItem loadGroupLatestMsgs used: " + useTime + "ms, maxRowId = " + maxRowId + ", subCost: " + subQryUseTime);

        final boolean isExTgroup = ChatUtils.isExtGroup(groupId);
        LogEntry logEntry = new LogEntry();
        logEntry.setTag(MsgCacheItem.class.getSimpleName());
        // Uses the same message layout as writeFormattedXlog, with subQryTime appended.
        logEntry.setMessage(String.format(Locale.US, "sql_%s useTime_%d isExt_%s maxRowId_%d customType_sql subQryTime_%d", "loadGroupLatestMsgs", useTime, isExTgroup, maxRowId, subQryUseTime));
        ReportManager.getInstance().report("", logEntry, 100);

        return msgList;
    }

    /** The cached message of this id in the default store; null when it isn't there. */
    public static RecMessageItem loadMsg(String msgId) {
        return loadMsg(null, msgId);
    }

    /**
     * Returns null for an empty msgId, when no row matches, or when the query throws. msgId is the
     * primary key, so at most one row can match and only the first is read.
     */
    public static RecMessageItem loadMsg(String groupId, String msgId) {
        if (StringUtils.isEmpty(msgId)) {
            return null;
        }
        RecMessageItem msg = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getDatabase(groupId, false).query(
                    "MsgCacheItem", null, "msgId=?",
                    new String[]{msgId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                msg = cursorToMsg(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * Loads one page of at most 20 non-type-9 messages of the group between two send times. With
     * isAfter, the range is (lowerBound, uperBound] read ascending from the lower end; otherwise
     * it is [lowerBound, uperBound) read descending from the upper end. The list is oldest-first
     * in both cases because the descending rows are prepended.
     */
    public static List<RecMessageItem> loadMsg(String groupId, String lowerBound, String uperBound, boolean isAfter) {
        List<RecMessageItem> msgList = new LinkedList<>();
        String selection;
        String orderBy;
        if (isAfter) {
            selection = " groupId = ? and msgType != ? and sendTime > ? and sendTime <= ? ";
            orderBy = "sendTime asc";
        } else {
            selection = " groupId = ? and msgType != ? and sendTime >= ? and sendTime < ? ";
            orderBy = "sendTime desc";
        }

        // The page size is fixed at 20, so the caller sets only the bounds and direction.
        String limit = String.valueOf(20);
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getDatabase(groupId, false).query(
                    "MsgCacheItem", null, selection,
                    new String[]{groupId, String.valueOf(9), lowerBound, uperBound}, null, null, orderBy, limit);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RecMessageItem msg = cursorToMsg(cursor);
                // For example, with isAfter false and rows at t5, t4 and t3 coming back newest
                // first, prepending gives t3, t4, t5.
                if (isAfter) {
                    msgList.add(msg);
                } else {
                    msgList.add(0, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        QuickExprStore.getAndAttachToMsgList(groupId, msgList);
        return msgList;
    }

    /**
     * Returns non-type-9 messages of the group with sendTime between startTime and sendTime,
     * ascending, at most limit rows, never null. hasEqual makes the upper bound inclusive and
     * isAfter makes the lower bound inclusive.
     */
    @NonNull
    public static List<RecMessageItem> loadMsgBySendTime(String groupId, String startTime, String sendTime,
                                                         int limit, boolean isAfter, boolean hasEqual) {
        List<RecMessageItem> msgList = new LinkedList<>();
        Cursor cursor = null;

        // For example, hasEqual false and isAfter true give "sendTime < ? and sendTime >= ?", that
        // is startTime <= t < sendTime; the arguments below follow that placeholder order.
        String selection = "sendTime " + (hasEqual ? "<=" : "<") + " ? and sendTime " + (isAfter ? ">=" : ">") + " ? and groupId = ? and msgType != ?";
        String orderBy = "sendTime";

        try {
            cursor = DatabaseManager.getDatabase(groupId, false).query(
                    "MsgCacheItem", null, selection,
                    new String[]{sendTime, startTime, groupId, String.valueOf(9)}, null, null, orderBy, String.valueOf(limit));
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RecMessageItem msg = cursorToMsg(cursor);
                msgList.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        QuickExprStore.getAndAttachToMsgList(groupId, msgList);
        return msgList;
    }

    /**
     * Moves the group's status-0 rows to status 1; rows with other status values are untouched.
     */
    public static void markAllAsRead(String groupId) {
        DatabaseManager.getDatabase(groupId, true).execSQL(
                "UPDATE MsgCacheItem SET status=1 WHERE groupId=? and status = 0", new Object[]{groupId});
    }

    /**
     * Returns up to maxCount image messages of the group sent after sendTime, oldest first. Only
     * the 20000 earliest rows of the whole table after that time are searched, so images lying
     * beyond that window are not found.
     */
    public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String sendTime, int maxCount) {
        long now = System.currentTimeMillis();

        final String sql = "select * from (\n" +
                "\n" +
                "select * from MsgCacheItem where sendTime > ? order by sendTime asc limit 20000\n" +
                "\n" +
                ") where groupId = ? and " + IMAGE_SELECTION + " limit " + maxCount;

        // The result is null, not an empty list, when the inputs are rejected, no row matches or
        // the query fails; callers must check for null.
        List<RecMessageItem> msgArr = null;

        // The query runs only for a non-empty groupId and a sendTime accepted by
        // DateUtils.isValidTime.
        if (!TextUtils.isEmpty(groupId) && DateUtils.isValidTime(sendTime)) {
            try (Cursor cursor = DatabaseManager.getDatabase(groupId, true).rawQuery(sql, new String[]{sendTime, groupId})) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    if (msgArr == null) {
                        msgArr = new ArrayList<>();
                    }

                    RecMessageItem msg = cursorToMsg(cursor);
                    msgArr.add(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.d("yzj-im", "MsgCacheItem queryImageMsgsAfterTime used: " + (System.currentTimeMillis() - now));

        return msgArr;
    }

    /**
     * Mirror of queryImageMsgsAfterTime: up to maxCount image messages sent before sendTime,
     * newest first, searched only within the 20000 latest rows of the whole table before that
     * time, and null when nothing is found.
     */
    public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String sendTime, int maxCount) {
        long now = System.currentTimeMillis();

        final String sql = "select * from (\n" +
                "\n" +
                "select * from MsgCacheItem where sendTime < ? order by sendTime desc limit 20000\n" +
                "\n" +
                ") where groupId = ? and " + IMAGE_SELECTION + " limit " + maxCount;

        List<RecMessageItem> msgArr = null;

        if (!TextUtils.isEmpty(groupId) && DateUtils.isValidTime(sendTime)) {
            try (Cursor cursor = DatabaseManager.getDatabase(groupId, true).rawQuery(sql, new String[]{sendTime, groupId})) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    if (msgArr == null) {
                        msgArr = new ArrayList<>();
                    }

                    final RecMessageItem msg = cursorToMsg(cursor);
                    msgArr.add(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.d("yzj-im", "MsgCacheItem queryImageMsgsBeforeTime used: " + (System.currentTimeMillis() - now));

        return msgArr;
    }

    /**
     * 查询指定群组最近消息
     */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        RecMessageItem queryResultObj = null;
        // Among messages with the same sendTime, the row with the smaller direction value comes
        // first; the index from getPostCreatSQL uses the same column order. Only the first row is
        // read, and null is returned when the group has no messages.
        String sql = "SELECT * FROM MsgCacheItem where groupId=? and msgType <> ? order by sendTime desc,direction asc";

        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        Cursor currentUserCursor = db.rawQuery(sql, new String[]{groupId, String.valueOf(9)});
        if (currentUserCursor != null) {
            if (currentUserCursor.moveToFirst()) {
                queryResultObj = cursorToMsg(currentUserCursor);
            }

            currentUserCursor.close();
        }
        return queryResultObj;
    }

    /**
     * @desc 查询本地最新一条已同步消息的发送时间
     */
    public static String queryLatestSyncMsgSendTime(String groupId) {
        String result = null;
        // Only rows with syncFlag 1 count, so locally written rows stored with syncFlag 0 do not
        // move the result; null when the group has no synced message.
        String sql = "SELECT sendTime FROM MsgCacheItem where groupId=? and msgType <> ? and syncFlag = 1 order by sendTime desc limit 1";
        try (Cursor cursor = DatabaseManager.getDatabase(groupId, true).rawQuery(sql, new String[]{groupId, String.valueOf(9)})) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("sendTime"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns every non-type-9 message of the group with sendTime at or after the given time,
     * ascending, with no limit. Empty inputs give null; otherwise the list may be empty.
     */
    public static List<RecMessageItem> queryMsgsAfterTime(String groupId, String sendTime) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sendTime)) {
            return null;
        }

        List<RecMessageItem> msgArr = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        try (Cursor cursor = db.query("MsgCacheItem", null, "groupId = ? and sendTime >= ? and msgType != ?", new String[]{groupId, sendTime, "9"}, null, null, "sendTime asc")) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RecMessageItem msg = cursorToMsg(cursor);
                msgArr.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgArr;
    }

    /**
     * @function: 查询指定时间之前带预加载标记的消息 id
     **/
    public static List<String> queryPreFetch(String groupId, boolean getAll, String timeLimit) {
        long now = System.currentTimeMillis();

        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);

        List<String> preFetchFullList = new ArrayList<>();

        // With getAll, any non-zero preFetchFlag matches; otherwise only flag 2, the value
        // setPreFetchReadFail writes. Only the 20000 newest rows of the whole table at or before
        // timeLimit are searched.
        final String sql = "select msgId, sendTime from (\n" +
                "\n" +
                "select msgId, groupId, preFetchFlag, sendTime from MsgCacheItem  where sendTime <= ? order by sendTime desc limit 20000\n" +
                "\n" +
                ")\n" +
                "\n" +
                "where groupId = ? and preFetchFlag " + (getAll ? " != 0 " : " = 2 ");

        try (Cursor cursor = db.rawQuery(sql, new String[]{timeLimit, groupId})) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String mid = cursor.getString(0);
                // Ids are prepended, so the list runs in the reverse of the cursor's row order.
                preFetchFullList.add(0, mid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long costTime = System.currentTimeMillis() - now;

        Logger.d("yzj-im", "MsgCacheItem queryPrefetch used: " + costTime + "ms");
        // -1 is passed as maxRowId because this method does not read it.
        writeFormattedXlog("queryPreFetch", costTime, ChatUtils.isExtGroup(groupId), -1);

        return preFetchFullList;
    }

    /**
     * @function: 重置预读取标志
     **/
    public static void resetPreFetchFlag(String groupId, boolean allFlag) {
        // Clears preFetchFlag for the group, either every non-zero flag or only flag 2, matching
        // the two modes of queryPreFetch.
        long now = System.currentTimeMillis();

        SQLiteDatabase database = DatabaseManager.getDatabase(groupId, true);
        ContentValues val = new ContentValues();
        val.put("preFetchFlag", 0);

        if (allFlag) {
            database.update("MsgCacheItem", val, "preFetchFlag != 0 and groupId = ?", new String[]{groupId});
        } else {
            database.update("MsgCacheItem", val, "preFetchFlag = 2 and groupId = ?", new String[]{groupId});
        }

        Logger.d("yzj-im", "MsgCacheItem resetPreFetchFlag used: " + (System.currentTimeMillis() - now) + "ms");
    }

    /**
     * @function: 将两条消息之间（含两端）的消息标记为预读取失败
     **/
    public static void setPreFetchReadFail(String groupId, String msgIdA, String msgIdB) {
        // Looks up the send times of the two messages and sets preFetchFlag 2 on every message of
        // the group sent between them, both ends included, inside one transaction.
        SQLiteDatabase database = DatabaseManager.getDatabase(groupId, true);
        Cursor cursor = null;

        try {
            database.beginTransaction();

            String startTime = null;
            String endTime = null;

            cursor = database.query("MsgCacheItem", new String[]{"sendTime"}, "groupId = ? and msgId = ?", new String[]{groupId, msgIdA}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                startTime = cursor.getString(cursor.getColumnIndex("sendTime"));
                cursor.close();
            } else {
                // Returning here still runs the finally block, which ends the transaction without
                // marking it successful, so nothing is written when either message or either send
                // time is missing.
                return;
            }

            cursor = database.query("MsgCacheItem", new String[]{"sendTime"}, "groupId = ? and msgId = ?", new String[]{groupId, msgIdB}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                endTime = cursor.getString(cursor.getColumnIndex("sendTime"));
            } else {
                return;
            }

            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                return;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("preFetchFlag", 2);
            // The range is [time of A, time of B], so msgIdA must not be later than msgIdB; in the
            // other order no row matches.
            database.update("MsgCacheItem", contentValues, "sendTime >= ? and  sendTime <= ? and groupId = ?", new String[]{startTime, endTime, groupId});

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * @Description: 测试用，批量插入随机消息
     */
    public static void testInsert(boolean isDefault, RecMessageItem item) {
        // Fills the chosen database with 500000 copies of item, each with a random group id, a
        // random msgId and shuffled send times, in one transaction.
        final int count = 500000;
        final String sendTime = DateUtils.formatTime(System.currentTimeMillis());
        List<String> sendTimeList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Send times step back 20 seconds per index from now; for example i = 3 gives a time
            // 60 seconds earlier.
            sendTimeList.add(DateUtils.addTime(sendTime, -i * 20, ChronoUnit.SECONDS));
        }
        Collections.shuffle(sendTimeList);

        SQLiteDatabase db;
        if (isDefault) {
            db = StoreManager.getDefaultWritableDb();
        } else {
            db = DatabaseManager.getHelper().getWritableDatabase();
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < count; i++) {
                // The "1" group id and the item's own msgId are overwritten with random UUIDs, and
                // content becomes the first 8 characters of the msgId.
                ContentValues contentValues = getContentValues("1", item, false, true);
                contentValues.put("groupId", UUID.randomUUID().toString());
                String randomId = UUID.randomUUID().toString();
                contentValues.put("msgId", randomId);
                contentValues.put("sendTime", sendTimeList.get(i));
                contentValues.put("content", randomId.substring(0, 8));
                db.insert("MsgCacheItem", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites paramJson of the row with this msgId; the group id only chooses the database.
     */
    public static void updateImageMsgParam(String groupId, String msgId,
                                           String newParamJson) {
        DatabaseManager.getDatabase(groupId, true).execSQL(
                "UPDATE MsgCacheItem SET paramJson=? WHERE msgId=?",
                new Object[]{newParamJson, msgId});
    }

    /**
     * Writes all three translation columns at once; insertOrUpdate later keeps these values when
     * the same message is stored again.
     */
    public static void updateMsgTranslation(String groupId, String msgId, int translationState, String translation, String translationExtra) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("translationState", translationState);
        contentValues.put("translation", translation);
        contentValues.put("translationExtra", translationExtra);
        DatabaseManager.getDatabase(groupId, true).update("MsgCacheItem", contentValues, "msgId = ?", new String[]{msgId});
    }

    /**
     * Changes only the state column and leaves any stored translation text in place.
     */
    public static void updateMsgTranslationState(String groupId, String msgId, int translationState) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("translationState", translationState);
        DatabaseManager.getDatabase(groupId, true).update("MsgCacheItem", contentValues, "msgId = ?", new String[]{msgId});
    }

    /**
     * Same effect as updateImageMsgParam, through ContentValues rather than raw SQL.
     */
    public static void updateParamJsonStr(String groupId, String msgId, String paramJson) {
        ContentValues val = new ContentValues();
        val.put("paramJson", paramJson);
        DatabaseManager.getDatabase(groupId, true).update("MsgCacheItem", val, "msgId = ?", new String[]{msgId});
    }

    public static void updateState(String groupId, String msgId, int status) {
        DatabaseManager.getDatabase(groupId, true).execSQL(
                "UPDATE MsgCacheItem SET status=? WHERE msgId=?",
                new Object[]{status, msgId});
    }

    /**
     * In one transaction, loads the message named by withdrawMsgId and, unless it is already
     * msgType 0, rewrites it as a withdrawn message. Exceptions are printed and roll the
     * transaction back.
     */
    private static String updateWithDrawMsg(String groupId, EventMsgEntity eventMsgEntity) {
        String newParamJson = null;
        Cursor cursor = null;
        RecMessageItem oldMsg = null;
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        db.beginTransaction();
        try {
            cursor = db.query("MsgCacheItem", null, "msgId = ?", new String[]{eventMsgEntity.withdrawMsgId}, null, null, null);
            if (cursor.moveToFirst()) {
                oldMsg = cursorToMsg(cursor);
            }
            // msgType 0 marks a message already withdrawn, so a repeated withdraw event does not
            // rebuild its paramJson again.
            if (oldMsg != null && oldMsg.msgType != 0) {
                newParamJson = genParamJsonString(oldMsg, eventMsgEntity);
                oldMsg.msgType = 0;
                oldMsg.content = eventMsgEntity.content;
                oldMsg.paramJson = newParamJson;
                // saveTime true keeps the original sendTime, so the withdrawn message stays at its
                // place in the timeline; the syncFlag column is set to 1.
                ContentValues cvs = getContentValues(groupId, oldMsg, true, true);
                db.update("MsgCacheItem", cvs, "msgId=?", new String[]{oldMsg.msgId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
        // Returns the new paramJson after a rewrite, the stored paramJson when the target was
        // already withdrawn, and null when the target is not in the database.
        return oldMsg != null ? oldMsg.paramJson : newParamJson;
    }

    /**
     * Sends a one-line timing record through ReportManager with the tag set to this class name.
     */
    public static void writeFormattedXlog(String tag, long cost, boolean isExt, long maxRowId) {
        LogEntry logEntry = new LogEntry();
        logEntry.setTag(MsgCacheItem.class.getSimpleName());
        logEntry.setMessage(String.format(Locale.US, "sql_%s useTime_%d isExt_%s maxRowId_%d customType_sql", tag, cost, isExt, maxRowId));
        ReportManager.getInstance().report("", logEntry, 100);
    }

    @Override
    public String getCreateSQL() {
        // msgId is the primary key, so each message id has at most one row. notifyStatus and
        // syncFlag default to 1, and the other integer columns, except notifyType, default to 0.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE MsgCacheItem (");
        builder.append("msgId"
                + " VARCHAR PRIMARY KEY  NOT NULL,");
        builder.append("groupId" + " VARCHAR ,");
        builder.append("fromUserId" + " VARCHAR ,");
        builder.append("nickname" + " VARCHAR ,");
        builder.append("sendTime" + " VARCHAR, ");
        builder.append("content" + " VARCHAR, ");
        builder.append("msgLen"
                + " INTEGER NOT NULL  DEFAULT 0, ");
        builder.append("msgType"
                + " INTEGER NOT NULL  DEFAULT 0,");
        builder.append("status"
                + " INTEGER NOT NULL  DEFAULT 0,");
        builder.append("direction"
                + " INTEGER NOT NULL  DEFAULT 0,");
        builder.append("isGif"
                + " INTEGER NOT NULL  DEFAULT 0,");
        builder.append("paramJson" + " VARCHAR,");
        builder.append("bgType" + " VARCHAR, ");
        builder.append("notifyDesc" + " VARCHAR, ");
        builder.append("notifyType" + " INTEGER, ");
        builder.append("notifyStatus" + " INTEGER NOT NULL  DEFAULT 1,");
        builder.append("important" + " INTEGER NOT NULL  DEFAULT 0,");
        builder.append("unReadUserCount" + " INTEGER NOT NULL  DEFAULT 0,");
        builder.append("sourceMsgId" + " VARCHAR, ");
        builder.append("fromClientId" + " VARCHAR,");
        builder.append("syncFlag" + " INTEGER NOT NULL DEFAULT 1,");
        builder.append("filePath" + " VARCHAR ,");
        builder.append("preFetchFlag" + " INTEGER NOT NULL DEFAULT 0, ");
        builder.append("translationState" + " INTEGER NOT NULL DEFAULT 0, ");
        builder.append("translation" + " VARCHAR, "); // translation result
        builder.append("translationExtra" + " VARCHAR, ");
        builder.append("clientMsgId" + " VARCHAR");
        builder.append(")");
        return builder.toString();
    }

    // 加速查询
    @Override
    public String getPostCreatSQL() {
        // Indexes sendTime descending and direction ascending, the ordering used by the
        // latest-message query and the sendTime-ordered subqueries. IF NOT EXISTS lets this
        // statement run again without failing.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE INDEX IF NOT EXISTS " + "MsgCacheItemIndex" + " ON " + "MsgCacheItem" + "(");
        builder.append("sendTime" + " desc, ");
        builder.append("direction" + " asc");
        builder.append(");");
        return builder.toString();
    }

    private static final long serialVersionUID = 1L;
    /**
     * A shared instance through which the instance methods getCreateSQL and getPostCreatSQL can be
     * called.
     */
    public static final MsgCacheItem DUMY = new MsgCacheItem();
}
