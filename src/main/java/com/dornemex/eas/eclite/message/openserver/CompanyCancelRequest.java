package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Withdraws the signed-in user's application to join a company (network).
 */
public class CompanyCancelRequest extends Request {

	public String networkId;

	@Override
	public Pair[] getParams() {
		return Pair.p("networkId", networkId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/company/cancelApply");
	}
}
