package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;

import org.json.JSONObject;

/**
 * Whether the user may manage the company's apps: "data" holds enable (false: not allowed).
 */
public class GetAuthorityResp extends BaseResponse {

	public boolean enable;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		enable = data != null ? getBoolean(data, "enable") : getBoolean(bodyJSON, "data");
	}
}
