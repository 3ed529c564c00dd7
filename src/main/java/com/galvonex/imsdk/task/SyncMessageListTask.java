/*
 * Message-list task marked is_sync that keeps pulling. After delivering each page, it continues
 * from the last message's id while the server reports more.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.api.factory.MessageResultFactory;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.service.ImService;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class SyncMessageListTask extends MessageListTask {
    public SyncMessageListTask(Request request, String id) {
        super(request);
        this.priority = PRIORITY_LOW;
        this.properties.putBoolean("is_sync", true);
    }

    @Override
    public void onSuccess(String content) {
        MessageListRequest theRequest = new MessageListRequest();
        theRequest.parse(content);
        Response<MessageListRequest> result = Response.success(theRequest);
        callback.onResult(MessageResultFactory.fromResponse(result));
        // Continuing needs hasMore and a non-empty page, since the last message supplies the next
        // cursor.
        if (theRequest.hasMore && theRequest.msgs != null && theRequest.msgs.size() > 0) {
            YunMessage tmp = theRequest.msgs.get(theRequest.msgs.size() - 1);
            // Drops priority from PRIORITY_LOW 100 to 99 once; later pages skip this because it is
            // no longer 100.
            if (priority == PRIORITY_LOW) {
                priority--;
            }
            // Only PreFetchMsgRequest can take a cursor, so other request types stop after one
            // page.
            if (request instanceof PreFetchMsgRequest) {
                ((PreFetchMsgRequest) request).setMsgId(tmp.msgId);
                properties.putByteArray("request_byte", ImThreadPool.serialize(request));
                ImService.addTask(this);
            }
        }

    }

}
