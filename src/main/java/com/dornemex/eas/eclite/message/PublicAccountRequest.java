package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks a public account's card by its id (with whether the user manages it).
 */
public class PublicAccountRequest extends Request {

	private final String id;

	public PublicAccountRequest(String id) {
		this.id = id;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("id", id).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/public/info.action");
	}
}
