package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the groups changed since lastUpdateTime ("im/group/list"); the result is the text
 * of the page, read by IncGroupListResponse.
 */
public abstract class BaseIncGroupListRequest extends PureJSONRequest<String> {
    private String lastUpdateTime;
    private int count;

    public BaseIncGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl + "im/group/list", callback);
    }

    /**
     * "inner" or "ext".
     */
    protected abstract String getType();

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", getType());
        json.put("lastUpdateTime", lastUpdateTime == null ? "" : lastUpdateTime);
        json.put("count", count);
        return json.toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
