package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The person id that GetXTPersonIdRequest asked.
 */
public class GetXTPersonIdResponse extends Response {

	public String xtId;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			xtId = getString(data, "id");
		}
	}
}
