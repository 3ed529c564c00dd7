package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.im.AtItem;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A message to send: to a group (groupId), a person (toUserId) or a public account (publicId).
 * param is the message's JSON parameters; localPath the file to upload for image, voice and file
 * messages.
 */
public class SendMessageItem implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** While sending, and failed, as RecMessageItem.status. */
	public static final int STATUS_SENDING = 3;
	public static final int STATUS_FAILED = 5;
	public static final int STATUS_SENT = 1;

	public String msgId;
	public String groupId;
	public String toUserId;
	public String publicId;
	public String name;
	public String content;
	public int msgType;
	public int msgLen;
	public String param;
	public String sendTime;
	public String localPath;
	public List<String> filePath;
	public String ext;
	public int isGif;
	public boolean isVideo;
	public boolean important;
	public boolean traceless;
	public String forwardPersonName;
	public String forwardGroupName;
	public String forwardSendTime;
	/** The file's size in bytes, of a file or video message. */
	public String size;
	/** The @ mentions and links of a text, by position. */
	public List<AtItem> markBlocks;
	/** The message this one replies to. */
	public String replyMsgId;
	public String replyPersonId;
	public String replyPersonName;
	public String replySummary;
	public String replyTitle;
	public String replyImgUrl;
	public String replyURI;
	public int replyType;

	private transient Bundle bundle;

	/** Extras that travel with the message in this process (voice path, original image ...). */
	public Bundle getBundle() {
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}

	/** Image, voice, file and video messages upload their local file first. */
	public boolean isNeedUpload() {
		return (msgType == 3 || msgType == 4 || msgType == 8 || msgType == 10) && !TextUtils.isEmpty(localPath);
	}

	/** The server address of an image message's picture. */
	public static String getMsgImageUrl(RecMessageItem item) {
		if (item == null) {
			return null;
		}
		String action = item.msgType == 4 ? "ecLite/convers/getImage.action" : "ecLite/convers/getFile.action";
		return NetClient.getServerUrl(Request.TYPE_EMP) + "/" + action + "?msgId=" + item.msgId;
	}

	/**
	 * Readies a message for sending: a local id and send time where it has none, and the client
	 * id (and forward, important, traceless flags) in its param.
	 */
	public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean forward, boolean withFlags) {
		if (item == null) {
			return null;
		}
		if (TextUtils.isEmpty(item.msgId)) {
			item.msgId = UUID.randomUUID().toString();
		}
		if (TextUtils.isEmpty(item.sendTime)) {
			item.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		}
		try {
			JSONObject json = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
			json.put("clientMsgId", item.msgId);
			if (forward) {
				json.put("forward", true);
			}
			if (!TextUtils.isEmpty(item.replyMsgId)) {
				json.put("replyMsgId", item.replyMsgId);
				json.put("replyPersonId", item.replyPersonId);
				json.put("replyPersonName", item.replyPersonName);
				json.put("replySummary", item.replySummary);
				json.put("replyTitle", item.replyTitle);
				json.put("replyImgUrl", item.replyImgUrl);
				json.put("replyURI", item.replyURI);
				json.put("replyType", item.replyType);
			}
			if (withFlags) {
				if (item.important) {
					json.put("important", true);
				}
				if (item.traceless) {
					json.put("traceless", true);
				}
			}
			item.param = json.toString();
		} catch (Exception e) {
			// a param that is no JSON is sent as it is
		}
		return item;
	}

	public static SendMessageItem buildSendMessageItemParam(SendMessageItem item) {
		return buildSendMessageItemParam(item, false, true);
	}

	/**
	 * The message as the chat list shows it: sending while there is no answer, then sent or failed
	 * by the answer; as the entity of its type, like a stored message.
	 */
	public RecMessageItem changeToRec(SendMessageResponse resp) {
		RecMessageItem rec = new RecMessageItem();
		rec.msgId = msgId;
		rec.groupId = groupId;
		rec.content = content;
		rec.msgType = msgType;
		rec.msgLen = msgLen;
		rec.paramJson = param;
		rec.sendTime = sendTime;
		rec.localPath = localPath;
		rec.isGif = isGif;
		rec.important = important;
		rec.direction = 1;
		rec.status = STATUS_SENDING;
		if (resp != null) {
			if (resp.isOk()) {
				rec.status = STATUS_SENT;
				if (!TextUtils.isEmpty(resp.getMsgId())) {
					rec.msgId = resp.getMsgId();
					rec.clientMsgId = msgId;
				}
				if (!TextUtils.isEmpty(resp.getGroupId())) {
					rec.groupId = resp.getGroupId();
				}
				if (!TextUtils.isEmpty(resp.getSendTime())) {
					rec.sendTime = resp.getSendTime();
				}
			} else {
				rec.status = STATUS_FAILED;
				rec.sendFailErrorMsg = resp.getError();
			}
		}
		return com.dornemex.eas.eclite.model.util.MsgTransformer.transMsg(rec);
	}

	/** A failed message of the list, to send again; null for none. */
	public static SendMessageItem changeFromRecMessageItem(RecMessageItem rec) {
		if (rec == null) {
			return null;
		}
		SendMessageItem item = new SendMessageItem();
		item.msgId = rec.msgId;
		item.groupId = rec.groupId;
		item.content = rec.content;
		item.msgType = rec.msgType;
		item.msgLen = rec.msgLen;
		item.param = rec.paramJson;
		item.localPath = rec.localPath;
		item.isGif = rec.isGif;
		item.important = rec.important;
		return item;
	}

	/** A received message sent on as it is (for a news message, the item at viewPos). */
	public static SendMessageItem fromRecMsgForShare(RecMessageItem rec, int viewPos) {
		SendMessageItem item = new SendMessageItem();
		item.msgType = rec.msgType;
		item.content = rec.content;
		item.msgLen = rec.msgLen;
		item.param = rec.paramJson;
		item.localPath = rec.localPath;
		item.isGif = rec.isGif;
		if (rec.msgType == 6 && rec.param != null && viewPos >= 0 && viewPos < rec.param.size()) {
			MessageAttach attach = rec.param.get(viewPos);
			item.content = attach.title;
		}
		return item;
	}

	/** One news item of a public account's message, sent on as a link (type 7). */
	public static SendMessageItem fromNewsForShare(String appName, RecMessageItem rec, int viewPos, Group group) {
		MessageAttach attach = null;
		if (rec.param != null && !rec.param.isEmpty()) {
			attach = rec.param.get(viewPos >= 0 && viewPos < rec.param.size() ? viewPos : 0);
		}
		String title = attach != null && !TextUtils.isEmpty(attach.title) ? attach.title : rec.content;
		String url = attach != null ? (!TextUtils.isEmpty(attach.webpageUrl) ? attach.webpageUrl : attach.value) : null;
		String thumb = attach != null ? attach.picUrl : null;
		SendMessageItem item = share(url, title, attach != null ? attach.name : rec.content, appName);
		try {
			JSONObject json = new JSONObject(item.param);
			json.put("thumbUrl", thumb);
			if (group != null) {
				json.put("appId", group.groupId);
			}
			item.param = json.toString();
		} catch (Exception e) {
			// param was built above and is JSON
		}
		return item;
	}

	/** An uploaded file sent as a file message; extra's param (picture size ...) goes along. */
	public static SendMessageItem fromFileForShare(KdFileInfo file, SendMessageItem extra) {
		if (file == null) {
			return null;
		}
		SendMessageItem item = new SendMessageItem();
		item.msgType = 8;
		item.content = ChatEntityConstants.FILE_NORMAL_CONTENT + ":" + file.getFileName();
		item.size = String.valueOf(file.getFileLength());
		try {
			JSONObject json = extra == null || TextUtils.isEmpty(extra.param) ? new JSONObject() : new JSONObject(extra.param);
			json.put("name", file.getFileName());
			json.put("ext", file.getFileExt());
			json.put("size", item.size);
			json.put("file_id", file.getFileId());
			json.put("mtime", file.getUploadDate());
			item.param = json.toString();
		} catch (Exception e) {
			return null;
		}
		return item;
	}

	public static SendMessageItem fromFileForShare(KdFileInfo file) {
		return fromFileForShare(file, null);
	}

	/** An uploaded video (msgType 10) with the id of its preview picture; ftype is the file kind. */
	public static SendMessageItem fromVideoForShare(KdFileInfo file, String previewId, int ftype, SendMessageItem extra) {
		SendMessageItem item = fromFileForShare(file, extra);
		if (item == null) {
			return null;
		}
		item.msgType = 10;
		item.isVideo = true;
		if (extra != null) {
			item.msgLen = extra.msgLen;
		}
		try {
			JSONObject json = new JSONObject(item.param);
			json.put("previewId", previewId);
			json.put("ftype", ftype);
			item.param = json.toString();
		} catch (Exception e) {
			// param was built above and is JSON
		}
		return item;
	}

	/**
	 * Puts the text's mark blocks into its param, and whom it mentions: notifyToAll for @all, else
	 * the ids of the persons in notifyTo.
	 */
	public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId) {
		if (item == null || item.markBlocks == null || item.markBlocks.isEmpty()) {
			return;
		}
		try {
			JSONObject json = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
			JSONArray blocks = new JSONArray();
			JSONArray notifyTo = new JSONArray();
			boolean all = false;
			List<String> seen = new ArrayList<String>();
			for (AtItem block : item.markBlocks) {
				blocks.put(block.toJSONObject());
				if ("at".equals(block.getType()) && block.getData() != null) {
					if ("all".equalsIgnoreCase(block.getData())) {
						all = true;
					} else if (!seen.contains(block.getData())) {
						seen.add(block.getData());
						notifyTo.put(block.getData());
					}
				}
			}
			json.put("markBlocks", blocks);
			json.put("notifyToAll", all);
			if (notifyTo.length() > 0) {
				json.put("notifyTo", notifyTo);
			}
			item.param = json.toString();
		} catch (Exception e) {
			// a param that is no JSON is sent as it is
		}
	}

	/** As above, then hands the item to the callback (forward marks a forwarded text). */
	public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId, boolean forward,
			ValueCallback<SendMessageItem> callback) {
		parseNotifyParamsByMarkBlocks(item, groupId);
		if (callback != null) {
			callback.onReceiveValue(item);
		}
	}

	/** A web page shared as a link; thumbData is the picture as Base64. */
	public static SendMessageItem fromWebForShare(String url, String title, String content, String thumbData, String appName) {
		SendMessageItem item = share(url, title, content, appName);
		try {
			JSONObject json = new JSONObject(item.param);
			json.put("thumbData", thumbData);
			item.param = json.toString();
		} catch (Exception e) {
			// param was built above and is JSON
		}
		return item;
	}

	private static SendMessageItem share(String url, String title, String content, String appName) {
		SendMessageItem item = new SendMessageItem();
		// its own local id from the start (forwarding keeps a message's id): whoever keeps the item knows it when sent
		item.msgId = UUID.randomUUID().toString();
		item.msgType = 7;
		item.content = title;
		JSONObject json = new JSONObject();
		try {
			json.put("webpageUrl", url);
			json.put("title", title);
			json.put("content", content);
			json.put("appName", appName);
		} catch (Exception e) {
			// only strings are put
		}
		item.param = json.toString();
		return item;
	}

	/** A copy to send again (e.g. forwarded to another chat); its lists are copies too. */
	@Override
	public SendMessageItem clone() {
		try {
			SendMessageItem copy = (SendMessageItem) super.clone();
			copy.filePath = filePath == null ? null : new ArrayList<String>(filePath);
			copy.markBlocks = markBlocks == null ? null : new ArrayList<AtItem>(markBlocks);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
