package com.dornemex.eas.eclite.message;

/**
 * Turns a group's push notifications on (status 1) or off (0).
 */
public class TogglePushRequest extends GroupStatusRequest {

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/togglePush.action");
	}
}
