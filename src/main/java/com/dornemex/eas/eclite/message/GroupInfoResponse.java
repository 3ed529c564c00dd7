package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group: id, name, type, header, status bits and the ids of its participants; null when the server has
 * no such group.
 */
public class GroupInfoResponse extends NetResult {

	private Group group;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		group = new Group();
		group.groupId = getString(data, "groupId");
		group.groupName = getString(data, "groupName");
		group.groupType = getInt(data, "groupType");
		group.headerUrl = getString(data, "headerUrl");
		group.managerIds = getString(data, "managerIds");
		group.manager = getInt(data, "manager");
		group.status = getInt(data, "status");
		JSONArray ids = getJSONArray(data, "participantIds");
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				group.paticipantIds.add(ids.optString(i));
			}
		}
	}

	public Group getGroup() {
		return group;
	}
}
