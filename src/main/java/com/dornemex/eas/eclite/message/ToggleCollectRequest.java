package com.dornemex.eas.eclite.message;

/**
 * Saves a group to the contacts (status 1) or drops it (0).
 */
public class ToggleCollectRequest extends GroupStatusRequest {

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/toggleFavorite.action");
	}
}
