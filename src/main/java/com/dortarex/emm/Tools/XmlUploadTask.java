package com.dortarex.emm.Tools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts one plist message of the enrollment to the MDM server and keeps the HTTP status on the
 * enrollment (-1 where the post failed).
 */
class XmlUploadTask implements Runnable {

	private final EnrollXmlUtils enroll;
	private final String url;
	private final String xml;

	XmlUploadTask(EnrollXmlUtils enroll, String url, CharSequence xml) {
		this.enroll = enroll;
		this.url = url;
		this.xml = xml.toString();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-apple-aspen-mdm; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(xml.getBytes(StandardCharsets.UTF_8));
			os.close();
			enroll.status = conn.getResponseCode();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), url, e.getMessage());
			enroll.status = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
