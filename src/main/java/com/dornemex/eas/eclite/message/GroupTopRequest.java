package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Puts a conversation on top of the list (status 1) or takes it off (0).
 */
public class GroupTopRequest extends Request {

	private String groupId;
	private int status;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("status", status).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/toggleTop.action");
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
