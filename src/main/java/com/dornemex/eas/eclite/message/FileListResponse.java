package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of files (folders among them) of a group's file space, with the offsets the next page
 * goes on from.
 */
public class FileListResponse extends SimpleResponse {

	public List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
	public int folderOffset;
	public int fileOffset;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		fileList = files(getJSONArray(data, "list"));
		folderOffset = getInt(data, "folderOffset");
		fileOffset = getInt(data, "fileOffset");
	}

	/** The files of the array (none for null). */
	protected static List<KdFileInfo> files(JSONArray array) {
		List<KdFileInfo> list = new ArrayList<KdFileInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					list.add(new KdFileInfo(o.toString()));
				}
			}
		}
		return list;
	}
}
