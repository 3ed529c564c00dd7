package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Persons related to the user and the state of their sync; read and written by RelatedPersonDao.
 */
public class RelatedPersonCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final RelatedPersonCacheItem DUMY = new RelatedPersonCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE RelatedPersonCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId VARCHAR UNIQUE, state INTEGER, priority INTEGER)";
	}
}
