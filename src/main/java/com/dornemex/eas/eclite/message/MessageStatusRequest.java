package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the server whether a message of a group (or of a public account) may still be deleted;
 * the answer carries only success or the server's error.
 */
public class MessageStatusRequest extends Request {

	private String groupId;
	private String msgId;
	private String publicId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("msgId", msgId).p("publicId", publicId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/msgStatus.action");
	}
}
