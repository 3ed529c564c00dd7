/*
 * Wraps an HTTP body stream of unknown length, so the end of content is known only when the
 * underlying stream returns -1. Each chunk read is passed to cacheWrite, and reaching that end is
 * reported through endOfInput.
 */
package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;

public final class UnknownLengthHttpInputStream extends AbstractHttpInputStream {

    /** set true iff all content has been read */
    private boolean inputExhausted;

    UnknownLengthHttpInputStream(InputStream in, CacheRequest cacheRequest,
            SvnHttpURLConnection httpConnection) throws IOException {
        super(in, httpConnection, cacheRequest);
    }

    @Override
    public int available() throws IOException {
        checkNotClosed();
        return in == null ? 0 : in.available();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        // Closing before read has seen -1 is reported as an unexpected end, not a normal one.
        if (!inputExhausted) {
            unexpectedEndOfInput();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        checkBounds(buffer, offset, count);
        checkNotClosed();
        // A null source stream behaves as an empty body.
        if (in == null) {
            return -1;
        }
        int read = in.read(buffer, offset, count);
        if (read == -1) {
            inputExhausted = true;
            endOfInput(false);
            return -1;
        }
        cacheWrite(buffer, offset, read);
        return read;
    }
}
