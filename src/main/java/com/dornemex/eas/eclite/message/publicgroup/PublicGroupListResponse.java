package com.dornemex.eas.eclite.message.publicgroup;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The polled answer (poll type 7) with the conversations of a public account changed since its
 * update time, and the new update time to ask from next.
 */
public class PublicGroupListResponse extends NetResponse {

	private List<Group> groups = new ArrayList<>();
	private String updateTime;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		groups = GroupListResponse.readGroups(data);
		updateTime = getString(data, "updateTime");
	}

	public List<Group> getGroups() {
		return groups;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
