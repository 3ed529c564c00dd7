package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.utils.ChatUtils;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.event.MsgUnreadEvent;
import com.melvenix.android.util.EventBusHelper;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How many members have not yet read each message the user sent, as the server last counted
 * them; the chat shows the count beside the message.
 */
public class MsgUnreadCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

	/** One message's count of members who have not read it. */
	public static class Bean {
		public final String groupId;
		public final String msgId;
		public final int count;

		public Bean(String groupId, String msgId, int count) {
			this.groupId = groupId;
			this.msgId = msgId;
			this.count = count;
		}
	}

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE MsgUnreadCacheItem (msgId VARCHAR PRIMARY KEY, groupId VARCHAR, "
				+ "unreadCount INTEGER NOT NULL DEFAULT 0, updateTime VARCHAR)";
	}

	private static SQLiteDatabase db() {
		return StoreManager.getDefaultWritableDb();
	}

	/**
	 * The ids of the user's own last x messages in the group, newest first, leaving out those
	 * that everyone has read already.
	 */
	public static List<String> findLastXUnreadMsgIdsOrderBySendTimeDesc(String groupId, int x) {
		List<String> ids = new ArrayList<>();
		Cursor c = DatabaseManager.getDatabase(groupId, false).rawQuery(
				"SELECT msgId FROM MsgCacheItem WHERE groupId=? AND direction=1 ORDER BY sendTime DESC LIMIT ?",
				new String[]{groupId, String.valueOf(x)});
		try {
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		Map<String, Integer> known = queryMsgUnreadByGroupId(groupId);
		List<String> unread = new ArrayList<>();
		for (String id : ids) {
			Integer count = known.get(id);
			if (count == null || count > 0) {
				unread.add(id);
			}
		}
		return unread;
	}

	/** Keeps the counts the server gave for the chat's messages and tells the open chat (MsgUnreadEvent). */
	public static void handleNewMsgUnreadData(String chatKey, List<Bean> beans, String updateTime) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (Bean bean : beans) {
				ContentValues v = new ContentValues();
				v.put("msgId", bean.msgId);
				v.put("groupId", bean.groupId);
				v.put("unreadCount", bean.count);
				v.put("updateTime", updateTime);
				db.insertWithOnConflict("MsgUnreadCacheItem", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		MsgUnreadEvent event = new MsgUnreadEvent();
		event.groupIds = new ArrayList<>();
		for (Bean bean : beans) {
			event.groupIds.add(bean.groupId);
		}
		EventBusHelper.post(event);
	}

	/** msgId to unread count of the group's messages (none for a chat that has no group yet, e.g. a public account's first). */
	public static Map<String, Integer> queryMsgUnreadByGroupId(String groupId) {
		Map<String, Integer> counts = new HashMap<>();
		if (groupId == null) {
			return counts;
		}
		Cursor c = db().rawQuery("SELECT msgId, unreadCount FROM MsgUnreadCacheItem WHERE groupId=?", new String[]{groupId});
		try {
			while (c.moveToNext()) {
				counts.put(c.getString(0), c.getInt(1));
			}
		} finally {
			c.close();
		}
		return counts;
	}

	/** The message's unread count, or -1 when it was never counted. */
	public static int queryMsgUnreadCountByMsgId(String groupId, String msgId) {
		Cursor c = db().rawQuery("SELECT unreadCount FROM MsgUnreadCacheItem WHERE groupId=? AND msgId=?",
				new String[]{groupId, msgId});
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** The groups that have counted messages, external or inner ones. */
	public static List<String> getGroupIds(boolean isExt) {
		List<String> ids = new ArrayList<>();
		Cursor c = db().rawQuery("SELECT DISTINCT groupId FROM MsgUnreadCacheItem", null);
		try {
			while (c.moveToNext()) {
				String groupId = c.getString(0);
				if (groupId != null && ChatUtils.isExtGroup(groupId) == isExt) {
					ids.add(groupId);
				}
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/** Writes the counted unread number of each group's last message into the message cache. */
	public static void updateGroupLastMsgUnreadCount(List<String> groupIds) {
		for (String groupId : groupIds) {
			Cursor c = db().rawQuery("SELECT u.msgId, u.unreadCount FROM GroupCacheItem g JOIN MsgUnreadCacheItem u "
					+ "ON g.lastMsgId = u.msgId WHERE g.groupId=?", new String[]{groupId});
			try {
				if (c.moveToFirst()) {
					ContentValues v = new ContentValues();
					v.put("unReadUserCount", c.getInt(1));
					DatabaseManager.getDatabase(groupId, true).update("MsgCacheItem", v, "msgId=?", new String[]{c.getString(0)});
				}
			} finally {
				c.close();
			}
		}
	}
}
