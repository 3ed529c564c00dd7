package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Removes a conversation from the user's message list on the server (its record is cleared for the
 * user too); the group itself stays.
 */
public class GroupDeleteRequest extends Request {

	private String groupId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/delGroup.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
