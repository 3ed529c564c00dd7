package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for a person by open id (oId).
 */
public class GetPersonsByOidsRequest extends Request {

	private String oId;
	private String token;

	public void setOId(String oId) {
		this.oId = oId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("openId", oId).p("token", token).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/getPersonInfo");
	}
}
