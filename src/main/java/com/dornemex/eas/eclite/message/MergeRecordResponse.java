package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.ChatRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a merged chat record, oldest first, each as a ChatRecord (sender, time, media).
 */
public class MergeRecordResponse extends SimpleResponse {

	public final List<ChatRecord> messages = new ArrayList<ChatRecord>();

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
				messages.add(new ChatRecord(o));
			}
		}
	}
}
