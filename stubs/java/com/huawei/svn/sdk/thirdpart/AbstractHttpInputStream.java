/*
 * Stand-in for the secure gateway SDK's base of HTTP body streams: the body stream, whether it is
 * closed, the cache the body is copied to, and the end of the body releasing the connection.
 */
package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;

abstract class AbstractHttpInputStream extends InputStream {

	protected final InputStream in;
	protected final SvnHttpURLConnection httpConnection;
	protected final CacheRequest cacheRequest;
	protected final OutputStream cacheBody;
	protected boolean closed;

	AbstractHttpInputStream(InputStream in, SvnHttpURLConnection httpConnection, CacheRequest cacheRequest)
			throws IOException {
		this.in = in;
		this.httpConnection = httpConnection;
		OutputStream body = cacheRequest != null ? cacheRequest.getBody() : null;
		this.cacheRequest = body != null ? cacheRequest : null;
		this.cacheBody = body;
	}

	@Override
	public final int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	protected final void checkNotClosed() throws IOException {
		if (closed) {
			throw new IOException("stream closed");
		}
	}

	protected final void checkBounds(byte[] buffer, int offset, int count) {
		if (offset < 0 || count < 0 || offset + count > buffer.length) {
			throw new IndexOutOfBoundsException("offset " + offset + ", count " + count + ", length " + buffer.length);
		}
	}

	protected final void cacheWrite(byte[] buffer, int offset, int count) throws IOException {
		if (cacheBody != null) {
			cacheBody.write(buffer, offset, count);
		}
	}

	/** The whole body was read: the cache entry is complete; the connection may be released. */
	protected final void endOfInput(boolean reuseSocket) throws IOException {
		if (cacheRequest != null) {
			cacheBody.close();
		}
		if (!reuseSocket) {
			httpConnection.disconnect();
		}
	}

	/** The body ended early: the cache entry is dropped and the connection closed. */
	protected final void unexpectedEndOfInput() {
		if (cacheRequest != null) {
			cacheRequest.abort();
		}
		httpConnection.disconnect();
	}
}
