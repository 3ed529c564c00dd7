package com.dornemex.xuntong.lightapp.runtime.sa.stream;

import java.nio.charset.Charset;

/**
 * Text to bytes in a given charset.
 */
public final class StringEncoding {

    private StringEncoding() {
    }

    public static byte[] getBytes(String text, Charset charset) {
        return text == null ? null : text.getBytes(charset);
    }
}
