package com.dornemex.eas.eclite.ui.utils;

import com.galvonex.logging.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import ch.boye.httpclientandroidlib.NameValuePair;

/**
 * After a login QR code was scanned: posts the user's credentials (the params) as a form to the
 * code's address, which signs the other device in. Runs on the caller's (background) thread.
 */
public class ScanCaptureUtil {

	/** True when the address answered 2xx. */
	public static boolean getSuccessful(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			Logger.e("ScanCaptureUtil", "scan login failed", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
