package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Reports an operation on the app center (type "1": an app was opened) with the company and the
 * user's name.
 */
public class AppOperationRequest extends Request {

	private String eid;
	private String type;
	private String userName;

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("eid", eid).p("type", type).p("userName", userName).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/appOperation.action");
	}
}
