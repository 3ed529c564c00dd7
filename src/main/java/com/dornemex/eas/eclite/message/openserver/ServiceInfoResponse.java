package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer of ServiceInfoRequest: fUseService 1 where the app has a service account, that
 * account's public id (fSerPubID) and the event data that the account's chat opens with.
 */
public class ServiceInfoResponse extends Response {

	public int fUseService;
	public String fSerPubID;
	public String eventData;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		fUseService = getInt(data, "fUseService");
		fSerPubID = getString(data, "fSerPubID");
		eventData = getString(data, "eventData");
	}
}
