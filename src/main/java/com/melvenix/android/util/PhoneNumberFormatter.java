package com.melvenix.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.regex.Pattern;

/** Checks of typed numbers, names and file kinds, and highlighting of a part of a text. */
public class PhoneNumberFormatter {

    /** An "@name " mention in typed text; group 1 is the name. */
    public static final Pattern AT_PATTERN = Pattern.compile("@([^@\\s]+)\\s");

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");
    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    /** A mobile number: 11 digits starting with 1 (spaces and dashes ignored). */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s.replace(" ", "").replace("-", "")).matches();
    }

    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    public static boolean isImageExt(String ext) {
        if (ext == null) {
            return false;
        }
        String lower = ext.toLowerCase(Locale.ROOT);
        if (lower.startsWith(".")) {
            lower = lower.substring(1);
        }
        for (String e : IMAGE_EXTS) {
            if (e.equals(lower)) {
                return true;
            }
        }
        return false;
    }

    /** The text with every occurrence of part drawn in color. */
    public static SpannableString highlight(String text, String part, int color) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(part)) {
            return result;
        }
        int start = text.indexOf(part);
        while (start >= 0) {
            result.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(part, start + part.length());
        }
        return result;
    }
}
