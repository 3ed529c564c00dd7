package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Colleagues who joined recently, as the server's JSON.
 */
public class NewColleaguesCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final NewColleaguesCacheItem DUMY = new NewColleaguesCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE NewColleaguesCacheItem (personId VARCHAR PRIMARY KEY, joinTime VARCHAR, json TEXT)";
	}
}
