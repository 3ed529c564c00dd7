package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonJsonParser;
import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONObject;

/**
 * One person's details: "data" as a PersonDetail, null when the answer holds no person.
 */
public class GetPersonDetailResponse extends NetResult {

	private PersonDetail personDetail;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		personDetail = data == null ? null : PersonJsonParser.json2PersonDetail(data);
	}

	public PersonDetail getPersonDetail() {
		return personDetail;
	}
}
