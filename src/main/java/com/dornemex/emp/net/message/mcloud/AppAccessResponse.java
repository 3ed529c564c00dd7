package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONObject;

/**
 * The answer to adding an app: a code of its own (4001: the app needs an admin's approval) and
 * its message.
 */
public class AppAccessResponse extends NetResult {

	private int code;
	private String msg;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			code = getInt(data, "code");
			msg = getString(data, "msg");
		}
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
