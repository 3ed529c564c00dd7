package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.parser.PersonJsonParser;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The person (with the company, eid, it belongs to) of GetPersonByOpenIdRequest, or none.
 */
public class GetPersonByOpenIdResponse extends NetResponse {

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
