package com.galvonex.common;

import android.text.TextUtils;

/**
 * What kind of account an id names, read from its form: public accounts start with "XT-", robots
 * with "BOT-", light apps are plain numbers (e.g. "10104").
 */
public final class IdTypeUtils {

    private static final String PUBLIC_ACCOUNT_PREFIX = "XT-";
    private static final String BOT_PREFIX = "BOT-";

    /** The highest message type this client knows how to show and act on. */
    private static final int MAX_KNOWN_MSG_TYPE = 22;

    private IdTypeUtils() {
    }

    public static boolean isBotId(String id) {
        return id != null && id.startsWith(BOT_PREFIX);
    }

    public static boolean isPublicAccountId(String id) {
        return id != null && id.startsWith(PUBLIC_ACCOUNT_PREFIX);
    }

    public static boolean isAppId(String id) {
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }

    /** A message type this client knows; newer types sent by the server are not. */
    public static boolean isSupportedCode(int msgType) {
        return msgType >= 0 && msgType <= MAX_KNOWN_MSG_TYPE;
    }
}
