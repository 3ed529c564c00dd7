package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for the person id that an open id has in a company (eid).
 */
public class GetXTPersonIdRequest extends Request {

	public String token;
	public String eid;
	public String openId;

	@Override
	public Pair[] getParams() {
		return Pair.p("token", token).p("eid", eid).p("openId", openId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/getPersonInfo");
	}
}
