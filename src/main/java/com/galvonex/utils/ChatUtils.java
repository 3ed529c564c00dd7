package com.galvonex.utils;

import android.text.TextUtils;

import com.galvonex.context.AccountConstants;

import java.util.List;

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

    /**
     * Whether the chat's data lives in the company's own database (the default network); the
     * chats of external groups are kept in the external store.
     */
    public static boolean isDefaultNetwork(String groupId) {
        return !isExtGroup(groupId);
    }

    /** Whether the persons of this chat are looked up among the external contacts. */
    public static boolean fromGroupId(String groupId) {
        return isExtGroup(groupId);
    }

    /** The key the chat's caches are filed under: its group id, "" for none. */
    public static String toChatKey(String groupId) {
        return groupId == null ? "" : groupId;
    }

    /**
     * Whether the user may act in the chat: a chat not yet created (no group id) or not yet loaded
     * (no participant list) is open; a loaded group only while it still has participants.
     */
    public static boolean hasPermission(int status, String groupId, List<String> participantIds) {
        if (TextUtils.isEmpty(groupId) || participantIds == null) {
            return true;
        }
        return !participantIds.isEmpty();
    }
}
