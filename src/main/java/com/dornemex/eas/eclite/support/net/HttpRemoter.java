package com.dornemex.eas.eclite.support.net;

/**
 * The older path's remoter: holds the session's open token and a remoter per server, whose URL is
 * the server's base address. Sending goes through NetClient.
 */
public class HttpRemoter extends NetClient {

	/** Sent as header "openToken" with each request; set at sign-in (EmpClient.setToken). */
	public static volatile String openToken;

	private static final HttpRemoter EMP = new HttpRemoter(Request.TYPE_EMP);
	private static final HttpRemoter OPEN = new HttpRemoter(Request.TYPE_OPEN);

	private final int type;

	private HttpRemoter(int type) {
		this.type = type;
	}

	public static HttpRemoter getEMPServerRemoter() {
		return EMP;
	}

	public static HttpRemoter getOpenRemoter() {
		return OPEN;
	}

	public String getURL() {
		return getServerUrl(type);
	}

	/** A client for the posts that this path builds itself (file uploads and downloads). */
	public ch.boye.httpclientandroidlib.client.HttpClient getHttpClient() {
		return new ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient();
	}
}
