package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The answer to a sent message: the ids and time the server gave it, and the message it answers.
 */
public class SendMessageResponse extends Response {

	private String groupId;
	private String msgId;
	private String clientMsgId;
	private String sendTime;
	private int index;
	private SendMessageItem message;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		groupId = getString(data, "groupId");
		msgId = getString(data, "msgId");
		clientMsgId = getString(data, "clientMsgId");
		sendTime = getString(data, "sendTime");
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(String clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public SendMessageItem getMessage() {
		return message;
	}

	public void setMessage(SendMessageItem message) {
		this.message = message;
	}
}
