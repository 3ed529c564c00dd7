package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the banner ad of a module by its key.
 */
public class CommonAdRequest extends Request {

	public String key;

	@Override
	public Pair[] getParams() {
		return Pair.p("key", key).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/ad.action");
	}
}
