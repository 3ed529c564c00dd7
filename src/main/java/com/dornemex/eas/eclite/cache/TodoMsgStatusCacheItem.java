package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The handled state of to-do messages.
 */
public class TodoMsgStatusCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE TodoMsgStatusCacheItem (msgId VARCHAR PRIMARY KEY, groupId VARCHAR, status INTEGER)";
	}
}
