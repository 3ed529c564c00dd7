package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A received (or stored) chat message. msgType: 2 text, 3 voice, 4 image, 6 news, 7 share,
 * 8 file, 9 event notice, 10 video, 15 secret file, 21 text with a reply; direction 1 is a
 * message the user sent; status 5 is a failed send.
 */
public class RecMessageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msgId;
	public String clientMsgId;
	public String groupId;
	public String fromUserId;
	public String fromClientId;
	public String nickname;
	public String sendTime;
	public String content;
	public int msgLen;
	public int msgType;
	public int status;
	public int direction;
	public String sourceMsgId;
	public String paramJson;
	public List<MessageAttach> param;
	public List<MsgQuickExpr> quickExprs;
	public String localPath;
	public int isGif;
	public boolean important;
	public String bgType;
	public String notifyDesc;
	public int notifyType;
	public int notifyStatus;
	public int unReadUserCount;
	public int syncFlag = 1;
	public int preFetchFlag;
	public String sendFailErrorMsg;
	public int translationState;
	public String translation;
	public String translationExtra;

	// state of the chat list only
	public boolean isMiddle;
	public boolean forceShowSendTime;
	public int percent;
	public int curPositionTime;
	public int durationTime;
	public int mCompressPercent;
	public boolean bCompressing;

	/** Someone else's message, drawn on the left. */
	public boolean isLeftShow() {
		return direction != 1;
	}

	public boolean isFileMsg() {
		return msgType == 8 || msgType == 15;
	}

	public boolean isVideoMsg() {
		return msgType == 10;
	}

	/** Text, image, news, share, file and video messages may be forwarded. */
	public boolean ifCanRelay() {
		return msgType == 2 || msgType == 4 || msgType == 6 || msgType == 7 || msgType == 8
				|| msgType == 10 || msgType == 21;
	}

	/** News and shared links may be shared out of the chat. */
	public boolean ifCanShare() {
		return msgType == 6 || msgType == 7;
	}

	/** A shared link of an app whose share may only go to the status feed. */
	public boolean ifOnlyShareToStatus() {
		if (msgType != 7 || paramJson == null) {
			return false;
		}
		try {
			return new JSONObject(paramJson).optInt("shareTarget", 0) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	/** A file message of a smart (online) document, as its param's isSmartDoc says. */
	public boolean isSmartDoc() {
		if (paramJson == null) {
			return false;
		}
		try {
			return new JSONObject(paramJson).optBoolean("isSmartDoc", false);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean ifFileCollection() {
		return msgType == 8;
	}

	/** Whether the message may go into a merged forward: forwardable ones, not in public accounts. */
	public boolean isCanMerge(int groupType) {
		return ifCanRelay() && !Group.isPublicAccount(groupType);
	}

	/** Everything but event notices may be marked for later. */
	public boolean ifCanMark() {
		return msgType != 0 && msgType != 9;
	}

	/** Takes every field of another message (the same message, newer state). */
	public void copy(RecMessageItem o) {
		if (o == null) {
			return;
		}
		msgId = o.msgId;
		clientMsgId = o.clientMsgId;
		groupId = o.groupId;
		fromUserId = o.fromUserId;
		fromClientId = o.fromClientId;
		nickname = o.nickname;
		sendTime = o.sendTime;
		content = o.content;
		msgLen = o.msgLen;
		msgType = o.msgType;
		status = o.status;
		direction = o.direction;
		sourceMsgId = o.sourceMsgId;
		paramJson = o.paramJson;
		param = o.param;
		quickExprs = o.quickExprs;
		localPath = o.localPath;
		isGif = o.isGif;
		important = o.important;
		bgType = o.bgType;
		notifyDesc = o.notifyDesc;
		notifyType = o.notifyType;
		notifyStatus = o.notifyStatus;
		unReadUserCount = o.unReadUserCount;
		syncFlag = o.syncFlag;
		preFetchFlag = o.preFetchFlag;
		sendFailErrorMsg = o.sendFailErrorMsg;
		translationState = o.translationState;
		translation = o.translation;
		translationExtra = o.translationExtra;
	}

	/** A message of the server's JSON (message list, timeline). */
	public static RecMessageItem parse(JSONObject o) throws Exception {
		RecMessageItem item = new RecMessageItem();
		item.msgId = optString(o, "msgId");
		item.clientMsgId = optString(o, "clientMsgId");
		item.groupId = optString(o, "groupId");
		item.fromUserId = optString(o, "fromUserId");
		item.fromClientId = optString(o, "fromClientId");
		item.nickname = optString(o, "nickname");
		item.sendTime = optString(o, "sendTime");
		String content = optString(o, "content");
		item.content = content == null ? "" : content;
		item.msgLen = o.optInt("msgLen");
		item.msgType = o.optInt("msgType");
		item.status = o.optInt("status");
		item.direction = o.optInt("direction");
		item.sourceMsgId = optString(o, "sourceMsgId");
		JSONObject param = o.optJSONObject("param");
		if (param != null) {
			item.paramJson = param.toString();
			item.important = param.optBoolean("important");
			item.bgType = param.has("bgType") ? param.optString("bgType") : "0";
			readParam(item, param);
		}
		return item;
	}

	/** Reads a message's parameters: its notice (notifyDesc, set for a message that mentions the reader) and, by message type, its attachments. */
	public static void readParam(RecMessageItem item, JSONObject param) throws Exception {
		item.notifyDesc = optString(param, "notifyDesc");
		item.notifyType = param.optInt("notifyType");
		switch (item.msgType) {
			case 2:
				item.param = MessageAttach.parseText(param);
				break;
			case 6:
				item.param = MessageAttach.parseNews(param);
				break;
			case 7:
				item.param = MessageAttach.parseShare(param);
				break;
			case 8:
				item.param = MessageAttach.parseShareFile(param, item);
				break;
			default:
				item.param = MessageAttach.parse(param);
				break;
		}
	}

	private static String optString(JSONObject o, String key) {
		return o.has(key) && !o.isNull(key) ? o.optString(key) : null;
	}

	/** The same message is the same msgId (the chat's lists merge pages of it by this); one without an id is only itself. */
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof RecMessageItem && msgId != null && msgId.equals(((RecMessageItem) o).msgId);
	}

	@Override
	public int hashCode() {
		return msgId != null ? msgId.hashCode() : System.identityHashCode(this);
	}
}
