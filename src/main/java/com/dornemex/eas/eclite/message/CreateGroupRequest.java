package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/**
 * Creates a conversation with the given persons (a group chat where there are several), under a
 * name where one is given.
 */
public class CreateGroupRequest extends Request {

	private String groupName;
	private final JSONArray userIds = new JSONArray();

	@Override
	public Pair[] getParams() {
		return Pair.p("groupName", groupName).p("userIds", userIds.toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/createGroup.action");
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void addUserId(String userId) {
		userIds.put(userId);
	}
}
