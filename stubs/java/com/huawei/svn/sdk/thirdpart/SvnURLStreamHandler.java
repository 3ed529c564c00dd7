/*
 * Stand-in for the secure gateway SDK's http: handler that routes URL connections through its
 * tunnel. The gateway is not available here; see SvnHttpURLConnection.
 */
package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class SvnURLStreamHandler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new SvnHttpURLConnection(url);
	}

	@Override
	protected int getDefaultPort() {
		return 80;
	}
}
