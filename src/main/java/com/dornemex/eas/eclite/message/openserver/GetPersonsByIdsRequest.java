package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the open server for persons of the company by their ids (ids: a JSON array).
 */
public class GetPersonsByIdsRequest extends Request {

	public String ids;

	@Override
	public Pair[] getParams() {
		return Pair.p("ids", ids).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/getPersonInfos");
	}
}
