package com.galvonex.common.utils;

import java.io.UnsupportedEncodingException;

/**
 * Reads a text again in another charset: its characters are turned back into the bytes they were
 * decoded from (with the charset it was read in) and decoded with the other one.
 */
public class CharsetConverter {

    public String convert(String text, String fromCharset, String toCharset) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(fromCharset), toCharset);
    }
}
