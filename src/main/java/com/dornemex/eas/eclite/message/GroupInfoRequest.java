package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for one group as the server keeps it (name, type, members), by group id.
 */
public class GroupInfoRequest extends Request {

	private String groupId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/groupInfo.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
