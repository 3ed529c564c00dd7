package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Invitations the user sent or received, as the server's JSON.
 */
public class InviteCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final InviteCacheItem DUMY = new InviteCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE InviteCacheItem (id VARCHAR PRIMARY KEY, updateTime VARCHAR, json TEXT)";
	}
}
