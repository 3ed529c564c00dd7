package com.dornemex.eas.eclite.message;

import org.json.JSONObject;

/**
 * A group's invite link for outside people, with the text shown under its QR code and the title
 * and text of a share.
 */
public class ExtGroupQrcodeResponse extends SimpleResponse {

	public String url;
	public String desc;
	public String title;
	public String content;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			url = getString(data, "url");
			desc = getString(data, "desc");
			title = getString(data, "title");
			content = getString(data, "content");
		}
	}
}
