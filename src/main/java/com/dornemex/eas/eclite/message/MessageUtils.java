/*
 * Static helpers and nested request and response types for message attachments. They fetch message
 * files and images, send a file or a profile photo as a multipart POST, build local cache paths,
 * and apply a byte-wise XOR 0x80 transform for encrypt and decrypt. getFileFromServer pairs
 * GetFileRequest with GetFileResponse, whose decode writes the raw body to the path from
 * genMsgFileName. sendFileToServer and upoloadHeaderImage run their own POSTs and decode the body
 * into a SendMessageResponse. A non-200 status or an exception becomes an error state on that
 * response rather than being thrown.
 */
package com.dornemex.eas.eclite.message;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.HexDump;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public final class MessageUtils {

	/**
	 * The body of this response is the file itself, not JSON. It is written to disk under the
	 * message id given to the constructor.
	 */
	public static class GetFileResponse extends Response {

		public String msgId;

		public GetFileResponse(String msgId) {
			this.msgId = msgId;
		}

		@Override
		protected void decodeBody(JSONObject bodyJSON) throws Exception {
			// body 是直接的二进制流，所以在decode(byte[] msgBytes)就直接处理了
		}

		/**
		 * Overrides whole-message decoding so the bytes skip JSON parsing. If the write fails, the
		 * flags mark an exception and the partial file is deleted. Otherwise success is set with
		 * error code 0.
		 */
		@Override
		public void decode(byte[] msgBytes) throws Exception {
			File file = new File(genMsgFileName(msgId));
			try {
				FileUtils.writeByteArrayToFile(file, msgBytes);
			} catch (Exception e) {
				success = false;
				exception = true;
				exceptionMsg = e.getMessage();
				file.delete(); // 如果写失败就删除这个文件
				return;
			}
			success = true;
			errorCode = 0;
		}
	}

	/**
	 * Requests a message image at a given width and height. A non-blank publicId adds that
	 * parameter and switches to the public-account action path.
	 */
	public static class GetImageFileRequest extends Request {

		private String msgId;
		private String publicId;
		private int width;
		private int height;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		@Override
		public Pair[] getParams() {
			// publicId is sent only when present. Width and height are always sent, as 0 if never
			// set.
			if (!StringUtils.isBlank(publicId)) {
				return Pair.p("publicId", publicId).p("msgId", msgId).p("width", width).p("height", height).get();
			}
			return Pair.p("msgId", msgId).p("width", width).p("height", height).get();
		}

		@Override
		public void genMetaData() {
			setTypeAndAction(1, "ecLite/convers/getImage.action");
		}

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getPublicId() {
			return publicId;
		}

		/**
		 * A blank value leaves the action path as it is; only a non-blank one switches to the
		 * public endpoint.
		 */
		public void setPublicId(String publicId) {
			this.publicId = publicId;
			if (!StringUtils.isBlank(publicId)) {
				setActionPath("ecLite/convers/public/getImage.action");
			}
		}
	}

	/**
	 * Requests a message file by msgId, adding publicId and the public-account path when publicId
	 * is non-blank.
	 */
	public static class GetFileRequest extends Request {

		private String msgId;
		private String publicId;

		@Override
		public Pair[] getParams() {
			if (!StringUtils.isBlank(publicId)) {
				return Pair.p("publicId", publicId).p("msgId", msgId).get();
			}
			return Pair.p("msgId", msgId).get();
		}

		@Override
		public void genMetaData() {
			setTypeAndAction(1, "ecLite/convers/getFile.action");
		}

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getPublicId() {
			return publicId;
		}

		public void setPublicId(String publicId) {
			this.publicId = publicId;
			if (!StringUtils.isBlank(publicId)) {
				setActionPath("ecLite/convers/public/getFile.action");
			}
		}
	}

	/**
	 * 最简易的加密
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	public static void encrypt(InputStream is, OutputStream os) throws Exception {
		// 将每个字节都异或 1000_0000
		IOUtils.copy(new XOR80InputStream(is), os);
	}

	/**
	 * 解密
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	public static void deCrypt(InputStream is, OutputStream os) throws Exception {
		// XOR with 0x80 undoes itself, so decrypting runs the same transform: 0x41 becomes 0xC1
		// and then 0x41 again.
		encrypt(is, os);
	}

	/**
	 * Message files are cached under VOICE_PATH as "<msgId>.xt", so msgId "m1" gives
	 * VOICE_PATH/m1.xt. GetFileResponse and clearFile use this same name.
	 */
	public static String genMsgFileName(String msgId) {
		return ECContextParameter.VOICE_PATH + "/" + msgId + ".xt";
	}

	/**
	 * The size is part of the name, so "m1" at 120x80 gives IMAGE_PATH/m1_120_80.xt and each size
	 * is cached on its own.
	 */
	public static String genImageMsgFileName(String msgId, int width, int height) {
		return ECContextParameter.IMAGE_PATH + "/" + msgId + "_" + width + "_" + height + ".xt";
	}

	// 获取文件的本地路径
	public static String getFileName(String skey, String fileName) {
		// Files are grouped by current user id and then by skey: FILE_PATH/<user
		// id>/<skey>/<fileName>.
		return ECContextParameter.FILE_PATH + "/" + Me.get().id + "/" + skey + "/" + fileName;
	}

	/**
	 * The returned File is the one GetFileResponse wrote during doRemote. On failure, the
	 * response's exception message is thrown instead.
	 */
	public static File getFileFromServer(String publicId, String msgId) throws Exception {
		GetFileRequest req = new GetFileRequest();
		req.setMsgId(msgId);
		req.setPublicId(publicId);
		GetFileResponse resp = new GetFileResponse(msgId);
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			return new File(genMsgFileName(msgId));
		} else {
			throw new Exception(resp.getExceptionMsg());
		}
	}

	public static SendMessageResponse sendFileToServer(SendMessageItem msgItem, File file) {
		SendMessageResponse resp = new SendMessageResponse();

		byte[] resultBytes;
		try {
			String baseURL = HttpRemoter.getEMPServerRemoter().getURL();
			String sendURL = baseURL;
			MultipartEntity entity = new MultipartEntity();
			// A blank publicId selects the normal send path. Otherwise the public-account path is
			// used and publicId is added as a part.
			if (StringUtils.isBlank(msgItem.publicId)) {
				sendURL += "/ecLite/convers/sendFile.action";
			} else {
				// 公共号
				sendURL += "/ecLite/convers/public/sendFile.action";
				StringBody sbpublicId = new StringBody(msgItem.publicId);
				entity.addPart("publicId", sbpublicId);
			}

			HttpPost post = new HttpPost(sendURL);
			post.addHeader("openToken",
					HttpRemoter.openToken);
			FileBody fileBody = new FileBody(file);
			// The groupId, toUserId and param parts are added only when non-blank.
			if (!StringUtils.isBlank(msgItem.groupId)) {
				StringBody sbGroupId = new StringBody(msgItem.groupId);
				entity.addPart("groupId", sbGroupId);
			}

			if (!StringUtils.isBlank(msgItem.toUserId)) {
				StringBody sbToUserId = new StringBody(msgItem.toUserId);
				entity.addPart("toUserId", sbToUserId);
			}

			if (!StringUtils.isBlank(msgItem.param)) {
				StringBody sbParam = new StringBody(msgItem.param);
				entity.addPart("param", sbParam);
			}

			// A fresh random clientMsgId is made on each call, so a retry sends a different id.
			StringBody sbClientMsgId = new StringBody(UUID.randomUUID().toString() + "");
			entity.addPart("clientMsgId", sbClientMsgId);

			StringBody sbMsgType = new StringBody(msgItem.msgType + "");
			entity.addPart("msgType", sbMsgType);

			StringBody sbMsgLen = new StringBody(msgItem.msgLen + "");
			entity.addPart("msgLen", sbMsgLen);
			entity.addPart("upload", fileBody);
			post.setEntity(entity);
			HttpResponse r = HttpRemoter.getEMPServerRemoter().getHttpClient().execute(post);
			{
				// 注意这里取StatusLine.StatusCode, 返回的"HTTP/1.1 200 OK" 必须是200
				int cur_resp_code = r.getStatusLine().getStatusCode(); // 取状态行
				// HttpStatus其他状态忽略
				if (cur_resp_code != 200) {
					// On a non-200 status the request is aborted without reading the body. The
					// response then carries the error text and the status code.
					post.abort();
					resp.raiseException(AndroidUtils.s(R.string.request_server_error));
					LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + cur_resp_code);
					resp.setExceptionStatusCode(cur_resp_code);
					return resp;
				}
			}
			// Only a 200 response reaches this point, and its whole body is read into memory
			// before decoding.
			resultBytes = EntityUtils.toByteArray(r.getEntity());
		} catch (Exception e) {
			resp.raiseException("网络调用失败:" + e.getMessage());
			return resp;
		}

		final String respName = resp.getClass().getSimpleName();
		// 开始处理 服务器返回数据
		if (resultBytes != null) {
            try {
				// A decode failure is caught and reported as a bad message format, not thrown.
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException("服务器端返回错误的消息格式");
				LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
				return resp;
			}
        }
		LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
		return resp;
	}
	
	/**
	 * Uploads the image at the local path url as the "fileInput" part, with personId, to the open
	 * server's savePhoto endpoint. Unlike sendFileToServer, the token goes in a "token" header.
	 * Status and decode handling match sendFileToServer.
	 */
	public static SendMessageResponse upoloadHeaderImage(String url, String personId) {
		SendMessageResponse resp = new SendMessageResponse();
		byte[] resultBytes;
		try {
			String baseURL = HttpRemoter.getOpenRemoter().getURL();
			String sendURL = baseURL;
			MultipartEntity entity = new MultipartEntity();
			sendURL += "/openadmin/ums/savePhoto.do";
			HttpPost post = new HttpPost(sendURL);
			FileBody fileBody = new FileBody(new File(url));
			post.addHeader("token",
					HttpRemoter.openToken);

			StringBody sbClientMsgId = new StringBody(personId);
			entity.addPart("personId", sbClientMsgId);
			entity.addPart("fileInput", fileBody);
			post.setEntity(entity);
			HttpResponse r = HttpRemoter.getOpenRemoter().getHttpClient().execute(post);
			{
				// 注意这里取StatusLine.StatusCode, 返回的"HTTP/1.1 200 OK" 必须是200
				int cur_resp_code = r.getStatusLine().getStatusCode(); // 取状态行
				// HttpStatus其他状态忽略
				if (cur_resp_code != 200) {
					post.abort();
					resp.raiseException(AndroidUtils.s(R.string.request_server_error));
					LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + cur_resp_code);
					resp.setExceptionStatusCode(cur_resp_code);
					return resp;
				}
			}
			resultBytes = EntityUtils.toByteArray(r.getEntity());
		} catch (Exception e) {
			resp.raiseException("网络调用失败:" + e.getMessage());
			return resp;
		}

		final String respName = resp.getClass().getSimpleName();
		// 开始处理 服务器返回数据
		if (resultBytes != null) {
            try {
				resp.decode(resultBytes);
			} catch (Exception e) {
				resp.raiseException("服务器端返回错误的消息格式");
				LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
				return resp;
			}
        }
		LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
		return resp;
	}
	
	/**
	 * Wraps a stream and XORs each byte with 0x80, which flips its top bit. Only the single-byte
	 * read is overridden, so bulk reads fall back to InputStream's per-byte loop over it.
	 */
	public static class XOR80InputStream extends InputStream {

		private InputStream is;

		public XOR80InputStream(InputStream is) {
			this.is = is;
		}

		@Override
		public int read() throws IOException {
			int b = is.read();
			// End of stream (-1) is passed through unchanged, so callers still see the end.
			if (b == -1) {
			} else {
				b = b ^ 0x80;
			}
			return b;
		}
	}

	public static void clearFile(String msgId) {
		// Uses the same name as genMsgFileName, so it removes the file GetFileResponse wrote for
		// this msgId.
		File file = new File(genMsgFileName(msgId));
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 测试函数
	 */
	public static void test() {
		try {
			// Writes "teddy" to test-in, runs it through deCrypt into test-out, and logs both as
			// hex. Each output byte is its input byte with the top bit flipped.
			File in = new File(genMsgFileName("test-in"));
			File out = new File(genMsgFileName("test-out"));

			FileUtils.write(in, "teddy");

			FileInputStream fis = new FileInputStream(in);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(out);
				deCrypt(fis, fos);
			} finally {
				IOUtils.closeQuietly(fis);
				IOUtils.closeQuietly(fos);
			}
			LogUtil.i("test", "before:" + HexDump.dumpHexString(FileUtils.readFileToByteArray(in)));
			LogUtil.i("test", "after:" + HexDump.dumpHexString(FileUtils.readFileToByteArray(out)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
