package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Local storage of web (hybrid) apps: a value by app and key.
 */
public class HybridLocalStorageItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final HybridLocalStorageItem DUMY = new HybridLocalStorageItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE HybridLocalStorageItem (appId VARCHAR, key VARCHAR, value TEXT, PRIMARY KEY (appId, key))";
	}
}
