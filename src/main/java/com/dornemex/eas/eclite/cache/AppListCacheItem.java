package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The company's app list (workbench), one app's JSON a row.
 */
public class AppListCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final AppListCacheItem DUMY = new AppListCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE AppListCacheItem (network VARCHAR, category VARCHAR, id VARCHAR, seq INTEGER, json TEXT, PRIMARY KEY (network, category, id))";
	}
}
