package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks whether an app has a service account, for the scene (type) the app detail shows it in.
 */
public class ServiceInfoRequest extends Request {

	public String appId;
	public String type;

	@Override
	public Pair[] getParams() {
		return Pair.p("appId", appId).p("type", type).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/serviceInfo.action");
	}
}
