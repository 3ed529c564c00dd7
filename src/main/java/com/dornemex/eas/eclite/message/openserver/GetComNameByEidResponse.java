package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * A company's name: "data" holds companyName (or is the name itself).
 */
public class GetComNameByEidResponse extends Response {

	public String companyName;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		companyName = data != null ? getString(data, "companyName") : getString(bodyJSON, "data");
	}
}
