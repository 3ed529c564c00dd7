package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Deletes one message of a group on the server.
 */
public class MessageDeleteRequest extends Request {

	public String groupId;
	public String msgId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("msgId", msgId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/delMsg.action");
	}
}
