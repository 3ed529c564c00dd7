package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sets one state of a group (status 1 on, 0 off); this one shows (1) or hides (0) the group in
 * the message list. Push, collect and top are kept the same way.
 */
public class GroupStatusRequest extends Request {

	private String groupId;
	private int status;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("status", status).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/groupStatus.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
