package com.dornemex.eas.eclite.message.openserver.applist;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to AppListRequest: whether the company controls which apps its people see.
 */
public class AppListResponse extends Response {

	private boolean displayControl;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		displayControl = getBoolean(getJSONObject(bodyJSON, "data"), "displayControl");
	}

	public boolean isDisplayControl() {
		return displayControl;
	}
}
