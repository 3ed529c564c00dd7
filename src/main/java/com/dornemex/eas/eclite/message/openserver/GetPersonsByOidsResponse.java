package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonJsonParser;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The person of GetPersonsByOidsRequest, or none.
 */
public class GetPersonsByOidsResponse extends Response {

	private PersonDetail personDetail;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			personDetail = PersonJsonParser.json2PersonDetail(data);
			personDetail.userName = data.optString("userName");
		}
	}

	public PersonDetail getPersonDetail() {
		return personDetail;
	}
}
