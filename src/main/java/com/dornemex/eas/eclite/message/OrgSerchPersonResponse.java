package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.parser.PersonJsonParser;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons found by OrgSerchPersonRequest (as PersonDetail rows of the result list); null
 * where the search failed.
 */
public class OrgSerchPersonResponse extends Response {

	private List<Object> personDetails;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		personDetails = new ArrayList<Object>();
		JSONArray list = getJSONArray(getJSONObject(bodyJSON, "data"), "list");
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				personDetails.add(PersonJsonParser.json2PersonDetail(o));
			}
		}
	}

	public List<Object> getPersonDetails() {
		return personDetails;
	}
}
