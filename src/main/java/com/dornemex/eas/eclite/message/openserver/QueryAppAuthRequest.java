package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.List;

/**
 * Asks the names of the departments an app is granted to, by their ids (sent comma separated).
 */
public class QueryAppAuthRequest extends Request {

	private List<String> appIds;

	public void setAppIds(List<String> appIds) {
		this.appIds = appIds;
	}

	@Override
	public Pair[] getParams() {
		StringBuilder ids = new StringBuilder();
		if (appIds != null) {
			for (String id : appIds) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(id);
			}
		}
		return new Pair[]{p("ids", ids.toString())};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/app/queryAppAuth");
	}
}
