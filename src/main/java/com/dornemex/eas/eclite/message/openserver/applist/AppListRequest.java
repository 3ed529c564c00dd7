package com.dornemex.eas.eclite.message.openserver.applist;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the company's app list settings after its version changed.
 */
public class AppListRequest extends Request {

	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/appList.action");
	}
}
