package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of GetPersonInfosRequest, in the order the server gave them.
 */
public class GetPersonInfosResponse extends NetResponse {

	public List<PersonInfo> personInfos;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		personInfos = parse(getJSONArray(bodyJSON, "data"));
	}

	/** The persons of the array; null for none. */
	static List<PersonInfo> parse(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<PersonInfo> list = new ArrayList<PersonInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(new PersonInfo(o));
			}
		}
		return list;
	}
}
