package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Binds (or, type ACTIVE, activates) a phone with the SMS code sent to it.
 */
public class BindPhoneRequest extends Request {

	public String code;
	public String phone;
	public String from;
	public String userId;
	public String type;

	@Override
	public Pair[] getParams() {
		return Pair.p("code", code).p("phone", phone).p("from", from).p("userId", userId).p("type", type).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/bindPhone");
	}
}
