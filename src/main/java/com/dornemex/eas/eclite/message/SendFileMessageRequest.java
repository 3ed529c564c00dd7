package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;

/**
 * Sends a message with its file (image, voice, file) as a multipart upload.
 */
public class SendFileMessageRequest extends Request {

	private final SendMessageItem message;
	private final String filePath;

	public SendFileMessageRequest(SendMessageItem message, String filePath) {
		this.message = message;
		this.filePath = filePath;
		if (!StringUtils.isBlank(message.publicId)) {
			setActionPath("ecLite/convers/public/sendFile.action");
		}
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", message.groupId).p("toUserId", message.toUserId).p("publicId", message.publicId)
				.p("msgType", message.msgType).p("msgLen", message.msgLen).p("param", message.param)
				.p("clientMsgId", message.msgId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/sendFile.action");
	}

	@Override
	public File getUploadFile() {
		return filePath == null ? null : new File(filePath);
	}

	@Override
	public String getUploadName() {
		return "upload";
	}

	public SendMessageItem getSendMessageItem() {
		return message;
	}
}
