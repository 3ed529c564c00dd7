package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Marks all of a group's messages read.
 */
public class GroupMarkAllAsReadRequest extends Request {

	private String groupId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/markAllRead.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
