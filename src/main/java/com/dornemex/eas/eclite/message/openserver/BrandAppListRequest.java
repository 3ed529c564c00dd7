package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the apps of one category (brand) of the app center.
 */
public class BrandAppListRequest extends Request {

	public String brandId;

	@Override
	public Pair[] getParams() {
		return Pair.p("brandId", brandId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/brandAppList.action");
	}
}
