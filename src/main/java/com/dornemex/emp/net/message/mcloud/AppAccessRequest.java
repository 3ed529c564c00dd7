package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks to add apps (comma-separated ids) to the user's own apps.
 */
public class AppAccessRequest extends Request {

	private String appIds;

	@Override
	public Pair[] getParams() {
		return Pair.p("appIds", appIds).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/appAccess.action");
	}

	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}
}
