package com.galvonex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading whole streams.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** All of the stream as text in the charset, the stream closed afterwards. */
    public static String readString(InputStream in, String charset) throws IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        }
    }
}
