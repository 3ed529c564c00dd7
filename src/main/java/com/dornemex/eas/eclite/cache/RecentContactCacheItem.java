package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Persons the user was last in touch with.
 */
public class RecentContactCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final RecentContactCacheItem DUMY = new RecentContactCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE RecentContactCacheItem (personId VARCHAR PRIMARY KEY, lastContactTime VARCHAR)";
	}
}
