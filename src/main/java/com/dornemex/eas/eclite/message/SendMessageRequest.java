package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * Sends a message without a file: to a group, a person, or (publicId) a public account.
 */
public class SendMessageRequest extends Request {

	private SendMessageItem message;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", message.groupId).p("toUserId", message.toUserId).p("publicId", message.publicId)
				.p("msgType", message.msgType).p("msgLen", message.msgLen).p("content", message.content)
				.p("param", message.param).p("clientMsgId", message.msgId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/send.action");
	}

	public void setMessage(SendMessageItem message) {
		this.message = message;
		if (message != null && !StringUtils.isBlank(message.publicId)) {
			setActionPath("ecLite/convers/public/send.action");
		}
	}

	public SendMessageItem getSendMessageItem() {
		return message;
	}
}
