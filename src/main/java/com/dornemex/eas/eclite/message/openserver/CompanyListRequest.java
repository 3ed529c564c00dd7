package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the companies (networks) the signed-in user belongs to.
 */
public class CompanyListRequest extends Request {

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/list");
	}
}
