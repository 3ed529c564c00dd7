package com.galvonex.config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The environment the app talks to: the server address and the client's keys. Every value is a
 * setting, read from a Java system property ("melvenix.&lt;name&gt;") or else an environment
 * variable ("MELVENIX_&lt;NAME&gt;"), with a default. The server address defaults to this machine
 * (localhost), where the server stand-in runs.
 */
public final class EnvConfig {

    public static final String KEY_SERVER_URL = "server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8360";

    private EnvConfig() {
    }

    /** Reads one setting: system property melvenix.{name}, then env MELVENIX_{NAME}, then def. */
    public static String setting(String name, String def) {
        String value = System.getProperty("melvenix." + name);
        if (value == null || value.isEmpty()) {
            try {
                value = System.getenv("MELVENIX_" + name.toUpperCase().replace('.', '_'));
            } catch (SecurityException ignored) {
                value = null;
            }
        }
        return value == null || value.isEmpty() ? def : value.trim();
    }

    /** Scheme, host and port of the server, without a trailing slash, e.g. http://localhost:8360. */
    public static String getServerUrl() {
        String url = setting(KEY_SERVER_URL, DEFAULT_SERVER_URL);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The client id this build registers with the server; also the app's own URL scheme suffix. */
    public static String getClientId() {
        return setting("client.id", "10201");
    }

    /** The environment name; the app uses it as its scheme suffix ("emp" + env), as the client id. */
    public static String getEnv() {
        return setting("env", getClientId());
    }

    public static String consumerKey() {
        return setting("consumer.key", "melvenix-client");
    }

    public static String consumerSecret() {
        return setting("consumer.secret", "melvenix-client-secret");
    }

    /**
     * Value of the "signature" header of the app-key requests: Base64 of the HMAC-SHA1 of the
     * consumer key under the consumer secret, unless a signature is set outright.
     */
    public static String headerSignature() {
        String preset = setting("header.signature", "");
        if (!preset.isEmpty()) {
            return preset;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(consumerSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] sign = mac.doFinal(consumerKey().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Key of the local DES cipher (8 bytes) that protects saved login data. */
    public static String getCipherKey() {
        return setting("cipher.key", "mVx#2k6q");
    }

    /** Prefix of the day log files (e.g. yzj_{prefix}_2026-01-31.xlog). */
    public static String getLogNamePrefix() {
        return setting("log.prefix", "melvenix");
    }
}
