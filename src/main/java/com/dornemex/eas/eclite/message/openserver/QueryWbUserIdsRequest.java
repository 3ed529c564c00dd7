package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for the user ids of the persons of a department (by its id).
 */
public class QueryWbUserIdsRequest extends Request {

	private String id;
	private String token;

	public void setId(String id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("id", id).p("token", token).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/queryWbUserIds");
	}
}
