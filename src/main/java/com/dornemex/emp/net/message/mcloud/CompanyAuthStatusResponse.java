package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's certification state (-1 none, 0 pending, 1 certified, 2 refused), whether the
 * user is its admin, what certification brings, and why it was refused.
 */
public class CompanyAuthStatusResponse extends NetResult {

	public int status = -1;
	public boolean isAdmin;
	public List<String> features = new ArrayList<String>();
	public List<String> failReasons = new ArrayList<String>();
	public String failSuggestion;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		status = data.optInt("status", -1);
		isAdmin = getBoolean(data, "isAdmin");
		failSuggestion = getString(data, "failSuggestion");
		strings(getJSONArray(data, "features"), features);
		strings(getJSONArray(data, "failReasons"), failReasons);
	}

	private static void strings(JSONArray array, List<String> into) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			into.add(array.optString(i));
		}
	}
}
