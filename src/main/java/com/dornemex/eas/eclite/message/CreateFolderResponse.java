package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;

/**
 * The folder CreateFolderRequest made (its name as asked, and the folder as the server keeps it).
 */
public class CreateFolderResponse extends SimpleResponse {

	public final String name;
	public KdFileInfo folder;

	public CreateFolderResponse(String name) {
		this.name = name;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			folder = new KdFileInfo(data.toString());
		}
	}
}
