package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the message list: one row per group with its settings, its last message
 * and the list's own columns (stickFlag, lastChangedTime, participantsMD5). Participants are kept
 * by ParticipantCacheItem.
 */
public class GroupCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	private static final Gson GSON = new Gson();

	public static final GroupCacheItem DUMY = new GroupCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE GroupCacheItem (groupId VARCHAR PRIMARY KEY, groupName VARCHAR, groupType INTEGER, "
				+ "headerUrl VARCHAR, status INTEGER, unreadCount INTEGER, updateFlag VARCHAR, lastUpdateTime VARCHAR, "
				+ "manager INTEGER, managerIds VARCHAR, menuStr VARCHAR, params VARCHAR, groupClass VARCHAR, "
				+ "classifyId VARCHAR, tag VARCHAR, channelId VARCHAR, fold INTEGER, lastMsgId VARCHAR, "
				+ "lastMsgSendTime VARCHAR, lastMsgContent VARCHAR, lastMsgUserName VARCHAR, lastMsgFromUserId VARCHAR, "
				+ "lastReadMsgId VARCHAR, lastMsgJson TEXT, appUpdateTime VARCHAR, extendUpdateTime VARCHAR, "
				+ "robotUpdateTime VARCHAR, syncedRobotUpdateTime VARCHAR, msgChgUpdateTime INTEGER, mCallStatus INTEGER, "
				+ "mCallStartTime INTEGER, mCallOrganizer VARCHAR, notifyDesc VARCHAR, notifyType INTEGER, "
				+ "bigInputDraft VARCHAR, smallDraftDescriptor VARCHAR, bigDraftDescriptor VARCHAR, stickFlag INTEGER, "
				+ "lastChangedTime VARCHAR, participantsMD5 VARCHAR)";
	}

	private static ContentValues values(Group g) {
		ContentValues v = new ContentValues();
		v.put("groupId", g.groupId);
		v.put("groupName", g.groupName);
		v.put("groupType", g.groupType);
		v.put("headerUrl", g.headerUrl);
		v.put("status", g.status);
		v.put("unreadCount", g.unreadCount);
		v.put("updateFlag", g.updateFlag);
		v.put("manager", g.manager);
		v.put("managerIds", g.managerIds);
		v.put("menuStr", g.menuStr);
		v.put("params", g.params);
		v.put("groupClass", g.groupClass);
		v.put("classifyId", g.classifyId);
		v.put("tag", g.tag);
		v.put("channelId", g.channelId);
		v.put("fold", g.fold);
		v.put("lastMsgId", g.lastMsgId);
		v.put("lastMsgSendTime", g.lastMsgSendTime);
		// the list's preview: the last message's text, unless the caller gave its own for that same last message
		v.put("lastMsgContent", g.lastMsg != null && (g.lastMsgContent == null || !TextUtils.equals(g.lastMsg.msgId, g.lastMsgId))
				? MsgTransformer.getMsgContentForShowing(g.lastMsg) : g.lastMsgContent);
		v.put("lastMsgUserName", g.lastMsgUserName);
		v.put("lastMsgFromUserId", g.lastMsgFromUserId);
		v.put("lastReadMsgId", g.lastReadMsgId);
		v.put("lastMsgJson", g.lastMsg == null ? null : GSON.toJson(g.lastMsg));
		v.put("appUpdateTime", g.appUpdateTime);
		v.put("extendUpdateTime", g.extendUpdateTime);
		v.put("robotUpdateTime", g.robotUpdateTime);
		v.put("syncedRobotUpdateTime", g.syncedRobotUpdateTime);
		v.put("msgChgUpdateTime", g.msgChgUpdateTime);
		v.put("mCallStatus", g.mCallStatus);
		v.put("mCallStartTime", g.mCallStartTime);
		v.put("mCallOrganizer", g.mCallOrganizer);
		v.put("notifyDesc", g.notifyDesc);
		v.put("notifyType", g.notifyType);
		v.put("bigInputDraft", g.bigInputDraft);
		v.put("smallDraftDescriptor", g.smallDraftDescriptor);
		v.put("bigDraftDescriptor", g.bigDraftDescriptor);
		v.put("lastChangedTime", g.lastMsgSendTime);
		return v;
	}

	private static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	private static int integer(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? 0 : c.getInt(i);
	}

	/** The group of a row of this table (participants not included). */
	public static Group fromCursor(Cursor c) {
		Group g = new Group();
		g.groupId = str(c, "groupId");
		g.groupName = str(c, "groupName");
		g.groupType = integer(c, "groupType");
		g.headerUrl = str(c, "headerUrl");
		g.status = integer(c, "status");
		g.unreadCount = integer(c, "unreadCount");
		g.updateFlag = str(c, "updateFlag");
		g.manager = integer(c, "manager");
		g.managerIds = str(c, "managerIds");
		g.menuStr = str(c, "menuStr");
		g.params = str(c, "params");
		g.groupClass = str(c, "groupClass");
		g.classifyId = str(c, "classifyId");
		g.tag = str(c, "tag");
		g.channelId = str(c, "channelId");
		g.fold = integer(c, "fold");
		g.lastMsgId = str(c, "lastMsgId");
		g.lastMsgSendTime = str(c, "lastMsgSendTime");
		g.lastMsgContent = str(c, "lastMsgContent");
		g.lastMsgUserName = str(c, "lastMsgUserName");
		g.lastMsgFromUserId = str(c, "lastMsgFromUserId");
		g.lastReadMsgId = str(c, "lastReadMsgId");
		String lastMsg = str(c, "lastMsgJson");
		g.lastMsg = lastMsg == null ? null : GSON.fromJson(lastMsg, RecMessageItem.class);
		g.appUpdateTime = str(c, "appUpdateTime");
		g.extendUpdateTime = str(c, "extendUpdateTime");
		g.robotUpdateTime = str(c, "robotUpdateTime");
		g.syncedRobotUpdateTime = str(c, "syncedRobotUpdateTime");
		int i = c.getColumnIndex("msgChgUpdateTime");
		g.msgChgUpdateTime = i < 0 ? 0 : c.getLong(i);
		g.mCallStatus = integer(c, "mCallStatus");
		i = c.getColumnIndex("mCallStartTime");
		g.mCallStartTime = i < 0 ? 0 : c.getLong(i);
		g.mCallOrganizer = str(c, "mCallOrganizer");
		g.notifyDesc = str(c, "notifyDesc");
		g.notifyType = integer(c, "notifyType");
		g.bigInputDraft = str(c, "bigInputDraft");
		g.smallDraftDescriptor = str(c, "smallDraftDescriptor");
		g.bigDraftDescriptor = str(c, "bigDraftDescriptor");
		return g;
	}

	/** The group with its participants (ids and, where cached, persons); null where unknown. */
	public static Group loadGroup(String groupId) {
		if (groupId == null) {
			return null;
		}
		Group g = null;
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT * FROM GroupCacheItem WHERE groupId=?",
				new String[]{groupId});
		try {
			if (c.moveToFirst()) {
				g = fromCursor(c);
			}
		} finally {
			c.close();
		}
		if (g != null) {
			g.paticipantIds = ParticipantCacheItem.loadParticipantIds(groupId);
			g.paticipant = loadPaticipant(groupId);
		}
		return g;
	}

	/** The cached persons taking part in the group, in order. */
	public static List<PersonDetail> loadPaticipant(String groupId) {
		List<PersonDetail> persons = new ArrayList<PersonDetail>();
		for (String id : ParticipantCacheItem.loadParticipantIds(groupId)) {
			PersonDetail p = PersonCacheItem.getPersonDetail(id);
			if (p != null) {
				persons.add(p);
			}
		}
		return persons;
	}

	/** Stores the group (and, where it carries them, its participants). */
	public static void insertOrUpdate(Group group) {
		if (group == null || group.groupId == null) {
			return;
		}
		SQLiteDatabase db = StoreManager.getDefaultWritableDb();
		ContentValues values = values(group);
		if (group.syncedRobotUpdateTime == null) {
			// a group from the server does not say which robots the phone has: keep what the robot sync marked
			Cursor c = db.rawQuery("SELECT syncedRobotUpdateTime FROM GroupCacheItem WHERE groupId=?", new String[]{group.groupId});
			try {
				if (c.moveToFirst()) {
					values.put("syncedRobotUpdateTime", c.getString(0));
				}
			} finally {
				c.close();
			}
		}
		db.insertWithOnConflict("GroupCacheItem", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		if (group.paticipant != null && !group.paticipant.isEmpty()) {
			ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
		} else if (group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
			// a group from the server names its participants by id; the persons are cached apart
			ParticipantCacheItem.updateGroupParticipantIds(group.groupId, group.paticipantIds);
		}
	}

	public static void deleteGroup(String groupId) {
		SQLiteDatabase db = StoreManager.getDefaultWritableDb();
		db.delete("GroupCacheItem", "groupId=?", new String[]{groupId});
		db.delete("ParticipantCacheItem", "groupId=?", new String[]{groupId});
	}

	/** Takes a public account's new name, avatar and fold state into its group. */
	public static void syncPublicGroup(String groupId, String name, String photoUrl, int fold) {
		ContentValues v = new ContentValues();
		v.put("groupName", name);
		v.put("headerUrl", photoUrl);
		v.put("fold", fold);
		StoreManager.getDefaultWritableDb().update("GroupCacheItem", v, "groupId=?", new String[]{groupId});
	}

	/** The single chat (groupType 1) with the person, or the chat with the public account (3, 4), or null. */
	public static String findSingleChatGroupId(String personId) {
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
				"SELECT g.groupId FROM GroupCacheItem g JOIN ParticipantCacheItem p ON g.groupId = p.groupId "
						+ "WHERE p.personId=? AND g.groupType IN (?, ?, ?)", new String[]{personId, String.valueOf(Group.TYPE_SINGLE),
						String.valueOf(Group.TYPE_PUBLIC), String.valueOf(Group.TYPE_PUBLIC_PERSON)});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static void updateUnreadCount(String groupId, int unreadCount) {
		ContentValues v = new ContentValues();
		v.put("unreadCount", unreadCount);
		StoreManager.getDefaultWritableDb().update("GroupCacheItem", v, "groupId=?", new String[]{groupId});
	}
}
