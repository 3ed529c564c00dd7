package com.melvenix.android.util;

import android.text.TextUtils;

import com.galvonex.config.EnvConfig;

/**
 * Absolute addresses of the server's pages and endpoints: a path is joined to the server address
 * that {@link EnvConfig} gives. A path that is already an http(s) address is kept as it is.
 */
public class UrlUtils {

    public static String buildUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (isWebUrl(path)) {
            return path;
        }
        String base = EnvConfig.getServerUrl();
        if (path.isEmpty()) {
            return base;
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String createUrl(String path) {
        return buildUrl(path);
    }

    public static String getAbsoluteUrl(String path) {
        return buildUrl(path);
    }

    public static String toAbsoluteUrl(String path) {
        return buildUrl(path);
    }

    public static String getApiUrl(String path) {
        return buildUrl(path);
    }

    public static String getFullUrl(String path) {
        return buildUrl(path);
    }

    public static String getServerUrl(String path) {
        return buildUrl(path);
    }

    public static String getGatewayUrl(String path) {
        return buildUrl(path);
    }

    public static String toGatewayUrl(String path) {
        return buildUrl(path);
    }

    public static String toAttendanceUrl(String path) {
        return buildUrl(path);
    }

    /** An endpoint of the server (meetings, accounts, to-dos and others). */
    public static String toEndpointUrl(String path) {
        return buildUrl(path);
    }

    /** A voice-meeting endpoint. */
    public static String toVoiceMeetingUrl(String path) {
        return buildUrl(path);
    }
}
