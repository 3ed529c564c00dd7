package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks a company's card (name, logo ...) by its eid.
 */
public class CompanyInfoRequest extends Request {

	public String eid;

	@Override
	public Pair[] getParams() {
		return Pair.p("eid", eid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/info");
	}
}
