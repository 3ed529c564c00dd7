package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks a company's name by its eid.
 */
public class GetComNameByEidRequest extends Request {

	private String eid;

	public void setEid(String eid) {
		this.eid = eid;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("eid", eid).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/getComNameByEid");
	}
}
