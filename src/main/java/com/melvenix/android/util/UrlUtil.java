package com.melvenix.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Url encoding of query values. */
public class UrlUtil {

    /** The value encoded as UTF-8 for a url ("" for null). */
    public static String encodeURL(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
