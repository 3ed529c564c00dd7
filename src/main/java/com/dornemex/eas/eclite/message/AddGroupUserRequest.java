package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/**
 * Adds persons to a group (userIds as a JSON array).
 */
public class AddGroupUserRequest extends Request {

	private String groupId;
	private final JSONArray userIds = new JSONArray();

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("userIds", userIds.toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/addGroupUser.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void addUserId(String userId) {
		userIds.put(userId);
	}
}
