package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCallback;

/**
 * Messages of one group. Pages are handed to the callback as a GroupListResult of YunMessage.
 */
public interface MessageService {
    /**
     * Messages newer than msgId (all recent ones when msgId is empty).
     */
    void fetchNewMessages(String groupId, String msgId, ImCallback callback);

    /**
     * Up to count messages older than updateFlag.
     */
    void fetchMessageHistory(String groupId, String updateFlag, int groupType, String liteAppVersion,
                             String liteAppId, int count, ImCallback callback);

    /**
     * Whether the group changed since updateFlag; the callback gets a Boolean.
     */
    void queryGroupState(String updateFlag, String groupId, String msgId, ImCallback<Boolean> callback);

    /**
     * Marks the messages from startMsgId to endMsgId read; the callback gets a Boolean.
     */
    void readMessages(String groupId, String startMsgId, String endMsgId, ImCallback callback);
}
