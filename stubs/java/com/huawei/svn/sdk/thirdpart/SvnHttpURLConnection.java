/*
 * Stand-in for the secure gateway SDK's HTTP connection through its tunnel. The gateway is not
 * available here: the request goes directly, through the platform's own connection.
 */
package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SvnHttpURLConnection extends HttpURLConnection {

	private final HttpURLConnection direct;

	public SvnHttpURLConnection(URL url) throws IOException {
		super(url);
		direct = (HttpURLConnection) new URL(url.toString()).openConnection();
	}

	@Override
	public void connect() throws IOException {
		direct.setRequestMethod(getRequestMethod());
		direct.setDoOutput(getDoOutput());
		direct.connect();
		connected = true;
	}

	@Override
	public void disconnect() {
		direct.disconnect();
		connected = false;
	}

	@Override
	public boolean usingProxy() {
		return false;
	}

	@Override
	public int getResponseCode() throws IOException {
		return direct.getResponseCode();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return direct.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return direct.getOutputStream();
	}

	@Override
	public String getHeaderField(String name) {
		return direct.getHeaderField(name);
	}

	@Override
	public void setRequestProperty(String key, String value) {
		direct.setRequestProperty(key, value);
	}
}
