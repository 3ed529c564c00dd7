package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Moves the user (open id) of the company (eid) to the department with this long name
 * ("Dept/Sub"); nonce is a fresh random string of each request.
 */
public class SettingDepartmentRequest extends Request {

	private String openId;
	public String eid;
	public String nonce;
	public String longName;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("openId", openId).p("eid", eid).p("nonce", nonce).p("longName", longName).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/setDepartment");
	}
}
