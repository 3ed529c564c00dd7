package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The created conversation: its id, name and type from the server, with the persons it was
 * created for as participants.
 */
public class CreateGroupResponse extends NetResult {

	private final List<String> userIds = new ArrayList<String>();
	private Group group;

	/** A person the group is created for (the same ids as the request's). */
	public void addUserId(String userId) {
		userIds.add(userId);
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		group = new Group();
		group.groupId = getString(data, "groupId");
		group.groupName = getString(data, "groupName");
		int type = getInt(data, "groupType");
		group.groupType = type != 0 ? type : (userIds.size() > 1 ? Group.TYPE_GROUP : Group.TYPE_SINGLE);
		group.paticipantIds = new ArrayList<String>(userIds);
	}

	public Group getGroup() {
		return group;
	}
}
