package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for a person by open id (the signed-in user's token goes along).
 */
public class GetPersonInfoRequest extends Request {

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
		setTypeAndAction(TYPE_OPEN, "openaccess/person/getPersonInfo");
	}
}
