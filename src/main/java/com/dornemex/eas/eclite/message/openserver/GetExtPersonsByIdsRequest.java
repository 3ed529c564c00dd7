package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for external persons by their external ids (extids: a JSON array).
 */
public class GetExtPersonsByIdsRequest extends Request {

	public String extids;

	@Override
	public Pair[] getParams() {
		return Pair.p("extids", extids).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/query");
	}
}
