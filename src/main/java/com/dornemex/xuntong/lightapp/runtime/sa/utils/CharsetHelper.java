package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.nio.charset.Charset;

/**
 * The charset to read or write text with: the one given, else the platform's.
 */
final class CharsetHelper {

    private CharsetHelper() {
    }

    static Charset toCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
