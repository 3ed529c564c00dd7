package com.galvonex.imsdk.network.service;

import com.galvonex.imsdk.api.SendService;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.model.MessageInfo;
import com.galvonex.imsdk.network.ImHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * Sends through "msg/send": the message JSON answers {groupId, msgId, clientMsgId, sendTime,
 * index}. A message without a client id gets one, so the server can drop a resend.
 */
public class HttpSendService extends HttpService implements SendService {

    public HttpSendService(MarsServiceProxy link, ExecutorService executor) {
        super(link, executor);
    }

    @Override
    public void send(final YunMessage message, final ImCallback callback) {
        if (message.clientMsgId == null || message.clientMsgId.length() == 0) {
            message.clientMsgId = UUID.randomUUID().toString();
        }
        run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(doSend(message));
            }
        });
    }

    MessageInfo doSend(YunMessage message) {
        MessageInfo info = new MessageInfo();
        info.setMsg(message);
        ImHttp.Result result;
        try {
            result = post("msg/send", message.toJson());
        } catch (JSONException e) {
            result = new ImHttp.Result();
            result.error = e.getMessage();
        }
        JSONObject data = result.dataObject();
        if (!result.success || data == null) {
            info.setSuccess(false);
            info.setErrorCode(result.errorCode);
            info.setErrorMsg(result.error);
            info.setGroupId(message.groupId);
            return info;
        }
        info.setSuccess(true);
        info.setGroupId(data.optString("groupId", message.groupId));
        info.setMsgId(data.optString("msgId"));
        info.setClientMsgId(data.optString("clientMsgId", message.clientMsgId));
        info.setSendTime(data.optString("sendTime"));
        info.setIndex(data.optInt("index"));
        return info;
    }
}
