package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;

/**
 * Reminders of marked messages: the calendar event a mark (tag) rings with.
 */
public class TagRingCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final TagRingCacheItem DUMY = new TagRingCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE TagRingCacheItem (tagId VARCHAR PRIMARY KEY, calendarId VARCHAR)";
	}

	/** The calendar event of the mark, or "" where it has none. */
	public static String getCalendarIdByTagId(String tagId) {
		if (tagId == null) {
			return "";
		}
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
				"SELECT calendarId FROM TagRingCacheItem WHERE tagId=?", new String[]{tagId});
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}
}
