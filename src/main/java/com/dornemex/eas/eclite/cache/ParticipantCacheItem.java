package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Who takes part in a group: one row per group and person, in the group's order (seq). The
 * persons themselves are kept by PersonCacheItem.
 */
public class ParticipantCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE ParticipantCacheItem (groupId VARCHAR NOT NULL, personId VARCHAR NOT NULL, "
				+ "seq INTEGER, PRIMARY KEY (groupId, personId))";
	}

	/** Replaces the group's participants with these persons (and caches the persons). */
	public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
		List<String> ids = new ArrayList<String>();
		if (persons != null) {
			for (PersonDetail person : persons) {
				if (person != null && person.id != null) {
					ids.add(person.id);
					PersonCacheItem.insertOrUpdate(person);
				}
			}
		}
		updateGroupParticipantIds(groupId, ids);
	}

	/** Replaces the group's participants with the persons of these ids, in order. */
	public static void updateGroupParticipantIds(String groupId, List<String> personIds) {
		if (groupId == null) {
			return;
		}
		SQLiteDatabase db = StoreManager.getDefaultWritableDb();
		db.beginTransaction();
		try {
			db.delete("ParticipantCacheItem", "groupId=?", new String[]{groupId});
			int seq = 0;
			for (String personId : personIds) {
				ContentValues values = new ContentValues();
				values.put("groupId", groupId);
				values.put("personId", personId);
				values.put("seq", seq++);
				db.insertWithOnConflict("ParticipantCacheItem", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The ids of the group's participants in order. */
	public static List<String> loadParticipantIds(String groupId) {
		List<String> ids = new ArrayList<String>();
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
				"SELECT personId FROM ParticipantCacheItem WHERE groupId=? ORDER BY seq", new String[]{groupId});
		try {
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/** The groups the person takes part in. */
	public static List<String> loadGroupIds(String personId) {
		List<String> ids = new ArrayList<String>();
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
				"SELECT groupId FROM ParticipantCacheItem WHERE personId=?", new String[]{personId});
		try {
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}
}
