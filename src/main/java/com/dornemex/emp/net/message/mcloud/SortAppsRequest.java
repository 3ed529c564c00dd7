package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/**
 * Stores the user's order of apps (ids, first first).
 */
public class SortAppsRequest extends Request {

	public String[] appIds;

	@Override
	public Pair[] getParams() {
		JSONArray ids = new JSONArray();
		if (appIds != null) {
			for (String id : appIds) {
				ids.put(id);
			}
		}
		return Pair.p("appIds", ids.toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/sortApps.action");
	}
}
