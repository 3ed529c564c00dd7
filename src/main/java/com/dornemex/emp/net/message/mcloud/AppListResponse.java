package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of apps of the app center with the title the server gives it ({"title":..., "list":[...]}).
 */
public class AppListResponse extends Response {

	public String title;
	public List<PortalModel> apps = new ArrayList<PortalModel>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		title = getString(data, "title");
		JSONArray list = getJSONArray(data, "list");
		if (list != null) {
			apps = AppSearchResponse.decodeAppJson(list);
		}
	}
}
