package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Marked (tagged for later) messages, by category; read and written by MarkInfoDao.
 */
public class TagCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final TagCacheItem DUMY = new TagCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE TagCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, tagId VARCHAR, category VARCHAR, title VARCHAR, titleDesc VARCHAR, headUrl VARCHAR, type INTEGER, text VARCHAR, imgUrl VARCHAR, icon VARCHAR, header VARCHAR, uri VARCHAR, createTime VARCHAR, updateTime VARCHAR, calendarId VARCHAR)";
	}
}
