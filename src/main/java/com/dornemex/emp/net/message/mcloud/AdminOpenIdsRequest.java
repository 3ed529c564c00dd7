package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for the open ids of a company's (eid) administrators.
 */
public class AdminOpenIdsRequest extends Request {

	public String eid;

	@Override
	public Pair[] getParams() {
		return Pair.p("eid", eid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/adminOpenIds");
	}
}
