package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Hides apps (comma-separated ids) from the user's workbench.
 */
public class HideAppRequest extends Request {

	private String appIds;

	@Override
	public Pair[] getParams() {
		return Pair.p("appIds", appIds).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/hideApp.action");
	}

	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}
}
