package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Pending reports of read messages (status 3 running, 4 failed); read and written by ReadMsgTaskDao.
 */
public class ReadMsgTaskStore extends Store {

	private static final long serialVersionUID = 1L;

	public static final ReadMsgTaskStore DUMY = new ReadMsgTaskStore();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE ReadMsgTaskStore (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR, lastReadMsgId VARCHAR, newReadMsgId VARCHAR, status INTEGER)";
	}
}
