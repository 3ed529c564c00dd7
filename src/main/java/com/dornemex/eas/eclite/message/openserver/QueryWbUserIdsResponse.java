package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user ids of QueryWbUserIdsRequest.
 */
public class QueryWbUserIdsResponse extends Response {

	private final List<String> result = new ArrayList<String>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray array = getJSONArray(bodyJSON, "data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				result.add(array.optString(i));
			}
		}
	}

	public List<String> getResult() {
		return result;
	}
}
