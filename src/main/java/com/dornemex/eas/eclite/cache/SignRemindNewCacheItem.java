package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Check-in reminders as the server sent them.
 */
public class SignRemindNewCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final SignRemindNewCacheItem DUMY = new SignRemindNewCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE SignRemindNewCacheItem (id VARCHAR PRIMARY KEY, remindTime VARCHAR, json TEXT)";
	}
}
