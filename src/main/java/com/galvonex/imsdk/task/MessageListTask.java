/*
 * Fetches a message list and converts the reply through MessageResultFactory for the callback.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.api.factory.MessageResultFactory;
import com.galvonex.imsdk.model.GroupListResult;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageListRequest;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class MessageListTask extends CallbackTask<GroupListResult<YunMessage>> {
    public MessageListTask(Request request) {
        super(request);
        this.priority = PRIORITY_NORMAL;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Error details are wrapped in a ServerException response, so the factory produces the
        // failure form of the same result type.
        Response<MessageListRequest> result = Response.error(new ServerException(errorCode, errorMessage));
        callback.onResult(MessageResultFactory.fromResponse(result));
    }

    @Override
    public void onSuccess(String content) {
        // MessageListRequest also serves as the parser for the reply body, and parse fills it from
        // the content text.
        MessageListRequest theRequest = new MessageListRequest();
        theRequest.parse(content);
        Response<MessageListRequest> result = Response.success(theRequest);
        callback.onResult(MessageResultFactory.fromResponse(result));
    }


}
