package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;

import java.io.File;

/**
 * Voice messages: where a voice message's file is kept (the message file format of MessageUtils),
 * fetching it from the server, and telling the server that it was listened to.
 */
public class AudioMessageUtils {

	public static String getAudioFilePath(String msgId) {
		return MessageUtils.genMsgFileName(msgId);
	}

	/** Fetches the voice file of the message (of a public account where publicId is set). */
	public static File downloadAudio(String publicId, String msgId) throws Exception {
		return MessageUtils.getFileFromServer(publicId, msgId);
	}

	/** Tells the server that the signed-in user listened to the voice message; the answer is not awaited. */
	public static void markAudioRead(String msgId) {
		MarkAudioReadRequest request = new MarkAudioReadRequest();
		request.msgId = msgId;
		NetClient.send(request, new SimpleResponse(), new SimpleCallback<Response>() {
			@Override
			public void onResult(Response response) {
			}
		});
	}

	static class MarkAudioReadRequest extends Request {

		String msgId;

		@Override
		public Pair[] getParams() {
			return Pair.p("msgId", msgId).get();
		}

		@Override
		public void genMetaData() {
			setTypeAndAction(TYPE_EMP, "ecLite/convers/markAudioRead.action");
		}
	}
}
