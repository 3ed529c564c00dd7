package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The company joined: "data" holds its eid (null when the answer names none).
 */
public class JoinDefCompanyResponse extends Response {

	public String eid;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null && data.has("eid") && !data.isNull("eid")) {
			eid = data.getString("eid");
		}
	}
}
