package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for a person by open id, to tell whether the person is in the user's own company.
 */
public class GetPersonByOpenIdRequest extends Request {

	private String openId;
	private String token;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("openId", openId).p("token", token).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/getPersonByOpenId");
	}
}
