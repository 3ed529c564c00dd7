package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.google.gson.Gson;

/**
 * Conversations with public accounts, kept apart from the message list's groups: the group as
 * JSON by its id.
 */
public class PublicGroupCacheItem extends Store {

	private static final long serialVersionUID = 1L;
	private static final Gson GSON = new Gson();

	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE PublicGroupCacheItem (groupId VARCHAR PRIMARY KEY, json TEXT)";
	}

	public static Group loadGroup(String groupId) {
		if (groupId == null) {
			return null;
		}
		Cursor c = StoreManager.getDefaultWritableDb().rawQuery(
				"SELECT json FROM PublicGroupCacheItem WHERE groupId=?", new String[]{groupId});
		try {
			return c.moveToFirst() ? GSON.fromJson(c.getString(0), Group.class) : null;
		} finally {
			c.close();
		}
	}
}
