package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONObject;

/**
 * The answer to an invitation of a person: the code that tells how it went on (added, waiting
 * for the other side ...).
 */
public class AddFriendResponse extends NetResult {

	public int code;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		code = getInt(getJSONObject(bodyJSON, "data"), "code");
	}
}
