package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Apps offered in a group's chat, one app's JSON a row.
 */
public class GroupAppListCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final GroupAppListCacheItem DUMY = new GroupAppListCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE GroupAppListCacheItem (groupId VARCHAR, appId VARCHAR, seq INTEGER, json TEXT, PRIMARY KEY (groupId, appId))";
	}
}
