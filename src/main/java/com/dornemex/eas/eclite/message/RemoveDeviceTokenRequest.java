package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Removes this device's push token on the server, so no pushes reach it after sign-out.
 */
public class RemoveDeviceTokenRequest extends Request {

	private String deviceToken;

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("deviceToken", deviceToken).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/removeDeviceToken.action");
	}
}
