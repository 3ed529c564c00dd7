package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for the company's certification (authentication) state.
 */
public class CompanyAuthStatusRequest extends Request {

	public static CompanyAuthStatusRequest create() {
		return new CompanyAuthStatusRequest();
	}

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/authStatus");
	}
}
