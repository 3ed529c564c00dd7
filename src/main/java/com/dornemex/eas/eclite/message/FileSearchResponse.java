package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders and the files of a group's file space that a search found.
 */
public class FileSearchResponse extends FileListResponse {

	public List<KdFileInfo> folderList = new ArrayList<KdFileInfo>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		super.decodeBody(bodyJSON);
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			folderList = files(getJSONArray(data, "folders"));
		}
	}
}
