package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Tells the company's admins that the user asks for something (type "1": to open an app).
 */
public class SendAdminMessageRequest extends Request {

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
		setTypeAndAction(TYPE_OPEN, "openaccess/company/sendAdminMessage");
	}
}
