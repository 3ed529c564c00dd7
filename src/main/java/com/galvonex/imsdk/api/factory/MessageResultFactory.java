package com.galvonex.imsdk.api.factory;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.model.GroupListResult;
import com.galvonex.imsdk.request.MessageListRequest;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;

/**
 * Turns the answer of a message-list request into the SDK's page result.
 */
public class MessageResultFactory {
    public static GroupListResult<YunMessage> fromResponse(Response<MessageListRequest> response) {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            return response.getResult().toResult();
        }
        GroupListResult<YunMessage> page = new GroupListResult<>();
        page.setSuccess(false);
        page.setData(new ArrayList<YunMessage>());
        if (response != null && response.getError() != null) {
            page.setErrorCode(response.getError().getErrorCode());
            page.setErrorMsg(response.getError().getErrorMessage());
        }
        return page;
    }
}
