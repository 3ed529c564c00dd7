package com.dornemex.eas.eclite.message.person;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonJsonParser;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of PersonInfoRequest.
 */
public class PersonInfoResponse extends Response {

	public List<PersonDetail> persons;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray array = getJSONArray(bodyJSON, "data");
		if (array == null) {
			return;
		}
		persons = new ArrayList<PersonDetail>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				persons.add(PersonJsonParser.json2PersonDetail(o));
			}
		}
	}
}
