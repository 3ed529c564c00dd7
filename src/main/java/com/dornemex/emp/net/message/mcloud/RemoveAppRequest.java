package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Removes an app from the user's apps.
 */
public class RemoveAppRequest extends Request {

	public String appId;

	@Override
	public Pair[] getParams() {
		return Pair.p("appId", appId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/removeApp.action");
	}
}
