package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a merged chat record, oldest first.
 */
public class MergeRecordResponse extends SimpleResponse {

	public final List<RecMessageItem> messages = new ArrayList<RecMessageItem>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		JSONArray list = data == null ? null : getJSONArray(data, "list");
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				messages.add(RecMessageItem.parse(o));
			}
		}
	}
}
