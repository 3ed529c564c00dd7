package com.galvonex.utils;

import com.galvonex.context.AccountConstants;

/**
 * Facts about chats read from their ids.
 */
public final class ChatUtils {

    private ChatUtils() {
    }

    /** An external (cross-company) group: its id ends with the external suffix "_ext". */
    public static boolean isExtGroup(String groupId) {
        return groupId != null && groupId.endsWith(AccountConstants.EXT_ID_SUFFIX);
    }
}
