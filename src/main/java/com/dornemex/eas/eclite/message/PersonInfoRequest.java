package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for one person's card (by person id).
 */
public class PersonInfoRequest extends Request {

	private String personId;

	@Override
	public Pair[] getParams() {
		return Pair.p("personId", personId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/personInfo.action");
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
