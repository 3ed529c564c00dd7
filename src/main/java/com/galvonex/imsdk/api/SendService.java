package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;

/**
 * Sends messages; the callback gets a MessageInfo with the server's ids and time.
 */
public interface SendService {
    void send(YunMessage message, ImCallback callback);
}
