package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Removes a person from a group (the user themself: leaves it).
 */
public class DelGroupUserRequest extends Request {

	private String groupId;
	private String userId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("userId", userId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/delGroupUser.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
