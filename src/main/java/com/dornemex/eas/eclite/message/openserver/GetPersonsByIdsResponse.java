package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.util.List;

/**
 * The persons of GetPersonsByIdsRequest.
 */
public class GetPersonsByIdsResponse extends Response {

	public List<PersonInfo> persons;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		persons = GetPersonInfosResponse.parse(getJSONArray(bodyJSON, "data"));
	}
}
