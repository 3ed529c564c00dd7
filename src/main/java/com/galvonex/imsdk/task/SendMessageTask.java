/*
 * Sends one message at high priority and reports a MessageInfo. The result carries the original
 * message plus either the server's send details or its error.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.model.MessageInfo;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendMessageRequest;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/**
 * 发消息任务
 */
public class SendMessageTask extends CallbackTask<MessageInfo> {
    private YunMessage msg;

    public SendMessageTask(Request request, YunMessage msg) {
        super(request);
        this.msg = msg;
        this.priority = PRIORITY_HIGH;
    }

    /**
     * On failure the group id comes from the local message, since there is no reply. On success
     * the group id, client and server message ids, send time and index come from the parsed reply.
     */
    private MessageInfo toSendResult(Response<SendMessageRequest> result, YunMessage msg) {
        MessageInfo sendResult = new MessageInfo();
        sendResult.setMsg(msg);
        if (!result.isSuccess()) {
            sendResult.setSuccess(false);
            sendResult.setErrorCode(result.getError().getErrorCode());
            sendResult.setErrorMsg(result.getError().getErrorMessage());
            sendResult.setGroupId(msg.groupId);
        } else {
            sendResult.setSuccess(true);
            sendResult.setGroupId(result.getResult().groupId);
            sendResult.setClientMsgId(result.getResult().clientMsgId);
            sendResult.setMsgId(result.getResult().msgId);
            sendResult.setSendTime(result.getResult().sendTime);
            sendResult.setIndex(result.getResult().index);
        }

        return sendResult;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Error details become a ServerException response, so both paths go through toSendResult.
        Response<SendMessageRequest> result = Response.error(new ServerException(errorCode, errorMessage));
        callback.onResult(toSendResult(result, msg));
    }

    @Override
    public void onSuccess(String content) {
        // SendMessageRequest is reused here to parse the reply text, and this local shadows the
        // inherited request field.
        SendMessageRequest request = new SendMessageRequest();
        request.parse(content);
        Response<SendMessageRequest> result = Response.success(request);
        callback.onResult(toSendResult(result, msg));
    }

}
