package com.galvonex.common.utils;

import java.io.Closeable;
import java.io.IOException;

/** Closing streams in finally blocks without a try of their own. */
public final class CloseableUtils {

    private CloseableUtils() {
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more can be done with a stream that does not close
        }
    }
}
