package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonJsonParser;

import org.json.JSONObject;

/**
 * A public account as a person card: its name and photo, whether the user subscribes to it and
 * whether the user manages it.
 */
public class PersonIsManagerDetailResponse extends SimpleResponse {

	private PersonDetail personDetail;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			personDetail = PersonJsonParser.json2PersonDetail(data);
			personDetail.subscribe = getInt(data, "subscribe");
			personDetail.manager = getInt(data, "manager");
		}
	}

	public PersonDetail getPersonDetail() {
		return personDetail;
	}
}
