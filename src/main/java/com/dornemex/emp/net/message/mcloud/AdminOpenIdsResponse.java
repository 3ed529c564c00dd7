package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The administrators' open ids, comma-separated ("" where there are none).
 */
public class AdminOpenIdsResponse extends NetResult {

	public String adminOpenIds = "";

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray ids = getJSONArray(bodyJSON, "data");
		if (ids == null) {
			JSONObject data = getJSONObject(bodyJSON, "data");
			ids = data == null ? null : getJSONArray(data, "adminOpenIds");
		}
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(ids.optString(i));
			}
		}
		adminOpenIds = sb.toString();
	}
}
