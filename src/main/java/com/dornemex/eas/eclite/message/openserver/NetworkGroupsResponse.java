package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of another network: data.list of groups.
 */
public class NetworkGroupsResponse extends Response {

	public List<Group> groups = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		JSONArray list = data == null ? null : getJSONArray(data, "list");
		groups = new ArrayList<>();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				Group group = new Group();
				group.groupId = getString(o, "groupId");
				group.groupName = getString(o, "groupName");
				groups.add(group);
			}
		}
	}
}
