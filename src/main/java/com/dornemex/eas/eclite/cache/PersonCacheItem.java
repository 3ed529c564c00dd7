package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Persons the app has seen: the whole PersonDetail as JSON, with the fields lookups need as
 * columns (name, default phone, open state, favorite and subscribe state, synced-colleague flag).
 */
public class PersonCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	private static final Gson GSON = new Gson();

	public static final PersonCacheItem DUMY = new PersonCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE PersonCacheItem (personId VARCHAR PRIMARY KEY, name VARCHAR, defaultPhone VARCHAR, "
				+ "hasOpened INTEGER, status INTEGER, sychFlag INTEGER, lastUseTime VARCHAR, json TEXT)";
	}

	public static ContentValues values(PersonDetail person) {
		ContentValues values = new ContentValues();
		values.put("personId", person.id);
		values.put("name", person.name);
		values.put("defaultPhone", person.defaultPhone);
		values.put("hasOpened", person.hasOpened);
		values.put("status", person.status);
		values.put("sychFlag", person.sychFlag);
		values.put("lastUseTime", person.lastUseTime);
		values.put("json", GSON.toJson(person));
		return values;
	}

	private static PersonDetail fromCursor(Cursor c) {
		return GSON.fromJson(c.getString(c.getColumnIndexOrThrow("json")), PersonDetail.class);
	}

	/** Adds the person; an existing row of the same id is left as it is. */
	public static void insert(PersonDetail person) {
		if (person == null || person.id == null) {
			return;
		}
		StoreManager.getDefaultWritableDb().insertWithOnConflict("PersonCacheItem", null, values(person),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public static void insertOrUpdate(PersonDetail person) {
		if (person == null || person.id == null) {
			return;
		}
		StoreManager.getDefaultWritableDb().insertWithOnConflict("PersonCacheItem", null, values(person),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static PersonDetail getPersonDetail(String personId) {
		if (personId == null) {
			return null;
		}
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT json FROM PersonCacheItem WHERE personId=?",
				new String[]{personId});
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/** The persons matching a condition with one value (e.g. a phone number). */
	public static List<PersonDetail> getByPerson(String where, String value) {
		return query(where, new String[]{value}, null);
	}

	/** Persons matching a condition with its values, in the given order (null: any). */
	public static List<PersonDetail> query(String where, String[] args, String orderBy) {
		List<PersonDetail> persons = new ArrayList<PersonDetail>();
		Cursor c = StoreManager.getDefaultWritableDb().query("PersonCacheItem", new String[]{"json"}, where, args,
				null, null, orderBy);
		try {
			while (c.moveToNext()) {
				persons.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return persons;
	}

	/** Stores the person's changed favorite state (status bit 4); false where none is stored. */
	public static boolean changeFavorite(PersonDetail person) {
		return updateStatus(person);
	}

	/** Stores the person's (public account's) changed subscribe state. */
	public static boolean changeSubscribe(PersonDetail person) {
		return updateStatus(person);
	}

	private static boolean updateStatus(PersonDetail person) {
		if (person == null || person.id == null || getPersonDetail(person.id) == null) {
			return false;
		}
		insertOrUpdate(person);
		return true;
	}
}
