package com.galvonex.imsdk.request;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.model.GroupListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of messages: the data {groupId, list, more} of "msg/list". parse keeps what it can read;
 * a body that is not JSON leaves the page empty.
 */
public class MessageListRequest {
    public String groupId;
    public List<YunMessage> messages = new ArrayList<>();
    public boolean hasMore;

    public MessageListRequest parse(String json) {
        messages = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(json);
            groupId = data.isNull("groupId") ? null : data.optString("groupId", null);
            hasMore = data.optBoolean("more");
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                YunMessage message = YunMessage.fromJson(list.optJSONObject(i));
                if (message != null) {
                    messages.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public GroupListResult<YunMessage> toResult() {
        GroupListResult<YunMessage> page = new GroupListResult<>();
        page.setSuccess(true);
        page.setGroupId(groupId);
        page.setData(messages);
        page.setCount(messages.size());
        page.setHasMore(hasMore);
        return page;
    }
}
