package com.galvonex.imsdk.network.service;

import com.galvonex.imsdk.api.MessageService;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.model.GroupListResult;
import com.galvonex.imsdk.network.ImHttp;
import com.galvonex.imsdk.request.MessageListRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Message pages from "msg/list": {groupId, msgId, type: "new"|"old", count, ...} answers a page
 * (MessageListRequest); "group/state" and "msg/read" answer a boolean data.
 */
public class HttpMessageService extends HttpService implements MessageService {
    static final int NEW_PAGE_SIZE = 20;

    public HttpMessageService(MarsServiceProxy link, ExecutorService executor) {
        super(link, executor);
    }

    @Override
    public void fetchNewMessages(final String groupId, final String msgId, final ImCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                callback.onResult(list(groupId, msgId, "new", NEW_PAGE_SIZE, 0, null, null));
            }
        });
    }

    @Override
    public void fetchMessageHistory(final String groupId, final String updateFlag, final int groupType,
                                    final String liteAppVersion, final String liteAppId, final int count,
                                    final ImCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                // the caller (FetchMsgManager) hands the anchor msgId and the direction in these two places
                callback.onResult(list(groupId, liteAppVersion, liteAppId, count, groupType, updateFlag, null));
            }
        });
    }

    @Override
    public void queryGroupState(final String updateFlag, final String groupId, final String msgId,
                                final ImCallback<Boolean> callback) {
        run(new Runnable() {
            @Override
            public void run() {
                ImHttp.Result result = postFields("group/state", "groupId", groupId, "updateFlag", updateFlag, "msgId", msgId);
                callback.onResult(result.success && Boolean.TRUE.equals(result.data));
            }
        });
    }

    @Override
    public void readMessages(final String groupId, final String startMsgId, final String endMsgId,
                             final ImCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                ImHttp.Result result = postFields("msg/read", "groupId", groupId, "startMsgId", startMsgId, "endMsgId", endMsgId);
                callback.onResult(result.success);
            }
        });
    }

    private ImHttp.Result postFields(String path, String... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post(path, body);
    }

    GroupListResult<YunMessage> list(String groupId, String msgId, String type, int count, int groupType,
                                     String liteAppVersion, String liteAppId) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            body.put("msgId", msgId == null ? "" : msgId);
            body.put("type", type);
            body.put("count", count);
            body.put("groupType", groupType);
            body.put("liteAppVersion", liteAppVersion);
            body.put("liteAppId", liteAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImHttp.Result result = post("msg/list", body);
        JSONObject data = result.dataObject();
        if (result.success && data != null) {
            GroupListResult<YunMessage> page = new MessageListRequest().parse(data.toString()).toResult();
            if (page.groupId == null) {
                page.setGroupId(groupId);
            }
            return page;
        }
        GroupListResult<YunMessage> page = new GroupListResult<>();
        page.setGroupId(groupId);
        page.setSuccess(false);
        page.setErrorCode(result.errorCode);
        page.setErrorMsg(result.error);
        page.setData(new ArrayList<YunMessage>());
        return page;
    }
}
