package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * An admin opens an app for the users of the company.
 */
public class OpenAppForUserRequest extends Request {

	public String appId;

	@Override
	public Pair[] getParams() {
		return Pair.p("appId", appId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/openAppForUser.action");
	}
}
