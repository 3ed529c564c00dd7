package com.melvenix.android.util;

import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/** Text checks and formats used across the app. */
public class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,}$");
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] BLOCKED_SCHEMES = {"javascript:", "file:", "data:"};

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    /** True for null, empty, or the text "null" that a server sends for a missing value. */
    public static boolean isNull(String s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNullOrEmpty(String s) {
        return isNull(s);
    }

    public static boolean isEmptyOrNull(String s) {
        return isNull(s);
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    /** A stored form of a name: never null, no surrounding whitespace. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** An app can be handled only with an id. */
    public static boolean isValid(String appId) {
        return hasText(appId);
    }

    public static boolean isEditableApp(String appId) {
        return isValid(appId);
    }

    public static boolean isRestrictedApp(String appId) {
        return !isValid(appId);
    }

    /** True when a click on the app must stop here (it has no id to open). */
    public static boolean interceptApp(String appId) {
        return !isValid(appId);
    }

    public static boolean containsChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isChineseName(String s) {
        return s != null && CHINESE_NAME.matcher(s.trim()).matches();
    }

    /** True when every character is a wide (Chinese) one, so the run fills a line by itself. */
    public static boolean needsLineBreak(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!CHINESE.matcher(String.valueOf(s.charAt(i))).matches()) {
                return false;
            }
        }
        return true;
    }

    /** Display length: a Chinese character counts two, any other one. */
    public static int getTextLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += CHINESE.matcher(String.valueOf(s.charAt(i))).matches() ? 2 : 1;
        }
        return length;
    }

    /** The text of an HTML fragment, tags removed. */
    public static String getPlainText(String html) {
        if (isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Links that must not be opened from a message: script, local file and inline data. */
    public static boolean isBlockedLink(String url) {
        if (url == null) {
            return true;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        for (String scheme : BLOCKED_SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** A byte count as "B", "KB", "MB" or "GB", one decimal above bytes. */
    public static String getStringBySize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f%s", value, units[unit]);
    }

    /** A byte count given as text; text that is no number reads as 0. */
    public static String formatFileSize(String size) {
        long bytes;
        try {
            bytes = Long.parseLong(size.trim());
        } catch (NumberFormatException | NullPointerException e) {
            bytes = 0;
        }
        return getStringBySize(bytes);
    }

    public static String formatSize(String size) {
        return formatFileSize(size);
    }
}
