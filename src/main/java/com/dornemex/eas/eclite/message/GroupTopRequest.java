package com.dornemex.eas.eclite.message;

/**
 * Puts a conversation on top of the list (status 1) or takes it off (0).
 */
public class GroupTopRequest extends GroupStatusRequest {

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/toggleTop.action");
	}
}
