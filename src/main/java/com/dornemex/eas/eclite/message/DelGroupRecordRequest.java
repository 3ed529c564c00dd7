package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Clears a group's messages.
 */
public class DelGroupRecordRequest extends Request {

	private String groupId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/delGroupRecord.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
