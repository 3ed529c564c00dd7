package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONObject;

/**
 * The id of a new picture code.
 */
public class CaptchaResponse extends NetResult {

	public String captchaId;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		captchaId = data == null ? getString(bodyJSON, "captchaId") : getString(data, "captchaId");
	}
}
