package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

import org.json.JSONObject;

/**
 * Where the organisation file that OrgFileRequest handed over can be fetched.
 */
public class OrgFileResponse extends SimpleResponse {

	public String fileUrl;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			fileUrl = getString(data, "fileUrl");
		}
	}
}
