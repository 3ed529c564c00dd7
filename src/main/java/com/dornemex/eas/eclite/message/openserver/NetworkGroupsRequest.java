package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for the conversations of another network (team) that the user belongs to.
 */
public class NetworkGroupsRequest extends Request {

	public String networkId;

	@Override
	public Pair[] getParams() {
		return Pair.p("networkId", networkId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/networkGroups.action");
	}
}
