package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For the messages the user sent in a group: how many members have not read each one yet, as the
 * server last told (one row per message). MsgCacheItem's unReadUserCount shows it in the chat.
 */
public class MsgUnreadCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

    /** The unread count of one message of a group. */
    public static class Bean {
        public final String groupId;
        public final String msgId;
        public final int unreadCount;

        public Bean(String groupId, String msgId, int unreadCount) {
            this.groupId = groupId;
            this.msgId = msgId;
            this.unreadCount = unreadCount;
        }
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE MsgUnreadCacheItem (msgId VARCHAR PRIMARY KEY NOT NULL, groupId VARCHAR, "
                + "unreadCount INTEGER NOT NULL DEFAULT 0, chatKey VARCHAR)";
    }

    private static SQLiteDatabase db() {
        return StoreManager.getDefaultWritableDb();
    }

    /**
     * Keeps the counts the server gave (chatKey names the chat they came for, reason why they were
     * asked) and shows them on the cached messages.
     */
    public static void handleNewMsgUnreadData(String chatKey, List<Bean> beans, String reason) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        List<String> groupIds = new ArrayList<>();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Bean bean : beans) {
                if (bean == null || TextUtils.isEmpty(bean.msgId)) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("msgId", bean.msgId);
                v.put("groupId", bean.groupId);
                v.put("unreadCount", bean.unreadCount);
                v.put("chatKey", chatKey);
                db.insertWithOnConflict("MsgUnreadCacheItem", null, v, SQLiteDatabase.CONFLICT_REPLACE);
                if (!groupIds.contains(bean.groupId)) {
                    groupIds.add(bean.groupId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        updateGroupLastMsgUnreadCount(groupIds);
    }

    /** msgId to unread count, for the messages of the group with a known count. */
    public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
        Map<String, Integer> counts = new HashMap<>();
        Cursor c = db().rawQuery("SELECT msgId, unreadCount FROM MsgUnreadCacheItem WHERE groupId=?",
                new String[]{groupId});
        try {
            while (c.moveToNext()) {
                counts.put(c.getString(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
        return counts;
    }

    /** The unread count known for one message of the group; 0 when none is known. */
    public static int queryMsgUnreadCountByMsgId(String groupId, String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return 0;
        }
        Cursor c = db().rawQuery("SELECT unreadCount FROM MsgUnreadCacheItem WHERE groupId=? AND msgId=?",
                new String[]{groupId, msgId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The newest x messages the user sent in the group that some member may not have read yet
     * (no count known, or a count above 0), newest first.
     */
    public static List<String> findLastXUnreadMsgIdsOrderBySendTimeDesc(String groupId, int x) {
        List<String> ids = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT m.msgId FROM MsgCacheItem m LEFT JOIN MsgUnreadCacheItem u ON u.msgId=m.msgId "
                + "WHERE m.groupId=? AND m.direction=1 AND (u.unreadCount IS NULL OR u.unreadCount>0) "
                + "ORDER BY m.sendTime DESC LIMIT ?", new String[]{groupId, String.valueOf(x)});
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** The groups with known counts: the external ones (ids ending in "_ext") or the others. */
    public static List<String> getGroupIds(boolean isExt) {
        List<String> ids = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT DISTINCT groupId FROM MsgUnreadCacheItem WHERE substr(groupId, -4)"
                + (isExt ? "=?" : "<>?"), new String[]{"_ext"});
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** Puts the known counts on the cached messages of the groups. */
    public static void updateGroupLastMsgUnreadCount(List<String> groupIds) {
        if (groupIds == null) {
            return;
        }
        SQLiteDatabase db = db();
        for (String groupId : groupIds) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }
            for (Map.Entry<String, Integer> count : queryMsgUnreadByGroupId(groupId).entrySet()) {
                ContentValues v = new ContentValues();
                v.put("unReadUserCount", count.getValue());
                db.update("MsgCacheItem", v, "msgId=?", new String[]{count.getKey()});
            }
        }
    }
}
