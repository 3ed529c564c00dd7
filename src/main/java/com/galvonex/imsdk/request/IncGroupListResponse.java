package com.galvonex.imsdk.request;

import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.model.PagedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the group list: the data {list, more, updateTime, count, total} of "group/list".
 */
public class IncGroupListResponse {
    public List<GroupListData> groups = new ArrayList<>();
    public boolean more;
    public String updateTime;
    public int count;
    public int total;

    public IncGroupListResponse parse(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        groups = new ArrayList<>();
        JSONArray list = data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            GroupListData group = GroupListData.fromJson(list.optJSONObject(i));
            if (group != null) {
                groups.add(group);
            }
        }
        more = data.optBoolean("more");
        updateTime = data.isNull("updateTime") ? null : data.optString("updateTime", null);
        count = data.optInt("count", groups.size());
        total = data.optInt("total");
        return this;
    }

    public PagedResult<GroupListData> toPagedResult() {
        PagedResult<GroupListData> page = new PagedResult<>();
        page.setSuccess(true);
        page.setData(groups);
        page.setHasMore(more);
        page.setCount(count);
        page.setTotal(total);
        page.setUpdateTime(updateTime);
        return page;
    }
}
