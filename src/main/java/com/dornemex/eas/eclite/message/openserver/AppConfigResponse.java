package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

import java.util.Iterator;

/** Keeps each of the company's app settings ("data": key to value) in the app's settings. */
public class AppConfigResponse extends Response {

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		JSONObject data = body.optJSONObject("data");
		if (data == null) {
			return;
		}
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			AppSPConfigModule.getInstance().putString(key, data.optString(key));
		}
	}
}
