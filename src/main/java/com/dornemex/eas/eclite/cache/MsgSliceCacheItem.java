package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Ranges of a group's messages known to be complete locally.
 */
public class MsgSliceCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final MsgSliceCacheItem DUMY = new MsgSliceCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE MsgSliceCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR, startMsgId VARCHAR, endMsgId VARCHAR, startTime VARCHAR, endTime VARCHAR)";
	}
}
