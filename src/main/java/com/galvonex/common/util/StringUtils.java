package com.galvonex.common.util;

/**
 * Comparisons of texts that may be null.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Equal texts, case counting; two nulls are equal, a null and a text are not. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
