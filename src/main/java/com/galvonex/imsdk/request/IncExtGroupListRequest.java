package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Changed groups with people outside the company.
 */
public class IncExtGroupListRequest extends BaseIncGroupListRequest {
    public IncExtGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl, callback);
    }

    @Override
    protected String getType() {
        return "ext";
    }
}
