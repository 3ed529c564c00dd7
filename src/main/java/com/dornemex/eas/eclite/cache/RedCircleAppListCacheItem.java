package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Apps whose red dot (something new) the user has seen.
 */
public class RedCircleAppListCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final RedCircleAppListCacheItem DUMY = new RedCircleAppListCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE RedCircleAppListCacheItem (appId VARCHAR PRIMARY KEY, shown INTEGER)";
	}
}
