package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for persons by their external ids (extids: a JSON array); getCrm asks for their customer data too.
 */
public class PersonQueryRequest extends Request {

	public String extids;
	public boolean getCrm;

	@Override
	public Pair[] getParams() {
		return Pair.p("extids", extids).p("getCrm", String.valueOf(getCrm)).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/query");
	}
}
