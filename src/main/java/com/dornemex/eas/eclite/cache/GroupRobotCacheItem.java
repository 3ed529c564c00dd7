package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Robots of group chats; read and written by RobotCacheDao.
 */
public class GroupRobotCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final GroupRobotCacheItem DUMY = new GroupRobotCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE GroupRobotCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR, robotId VARCHAR, robotName VARCHAR, robotDesc VARCHAR, robotImg VARCHAR, previewUrl VARCHAR, type INTEGER, fullWebhook VARCHAR, createUserId VARCHAR, createTime INTEGER, lastUpdateTime INTEGER, isAdd INTEGER, status INTEGER, softDel INTEGER, bizType INTEGER, reply INTEGER)";
	}
}
