package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Department names by id: "data" is the list of departments, each with its id and name.
 */
public class OrgNamesResp extends BaseResponse {

	private final List<OrgItem> orgs = new ArrayList<>();

	public List<OrgItem> getOrgs() {
		return orgs;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		orgs.clear();
		JSONArray data = getJSONArray(bodyJSON, "data");
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			if (o != null) {
				orgs.add(new OrgItem(getString(o, "id"), getString(o, "name")));
			}
		}
	}

	public static class OrgItem {
		private final String id;
		private final String name;

		public OrgItem(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
