package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the apps of the developer of an app (by that app's id).
 */
public class DeveloperAppListRequest extends Request {

	public String appId;

	@Override
	public Pair[] getParams() {
		return Pair.p("appId", appId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/developerAppList.action");
	}
}
