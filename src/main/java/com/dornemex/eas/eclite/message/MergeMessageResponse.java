package com.dornemex.eas.eclite.message;

import org.json.JSONObject;

/**
 * The id of the chat record MergeMessageRequest made.
 */
public class MergeMessageResponse extends SimpleResponse {

	public String mergeId;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			mergeId = getString(data, "mergeId");
		}
	}
}
