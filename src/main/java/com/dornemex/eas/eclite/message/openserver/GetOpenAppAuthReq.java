package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks who an opened app is granted to in the current company (departments, persons, roles and
 * the open type).
 */
public class GetOpenAppAuthReq extends Request {

	private String appId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[]{p("appId", appId)};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/app/getOpenAppAuth");
	}
}
