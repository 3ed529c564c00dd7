package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

import org.json.JSONObject;

/**
 * The user's screenshot settings ("1" on, "0" off).
 */
public class GetAutoUploadResponse extends SimpleResponse {

	private boolean enabled;
	private boolean showTip;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			enabled = "1".equals(data.optString("autoUpload"));
			showTip = "1".equals(data.optString("showTip"));
		}
	}

	public boolean getEnabled() {
		return enabled;
	}

	public boolean getShowTip() {
		return showTip;
	}
}
