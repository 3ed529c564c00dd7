package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Renames a group.
 */
public class UpdateGroupNameRequest extends Request {

	private String groupId;
	private String groupName;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("groupName", groupName).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/updateGroupName.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
