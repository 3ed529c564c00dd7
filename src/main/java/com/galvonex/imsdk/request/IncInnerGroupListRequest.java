package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Changed groups of the user's own company.
 */
public class IncInnerGroupListRequest extends BaseIncGroupListRequest {
    public IncInnerGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        super(baseUrl, callback);
    }

    @Override
    protected String getType() {
        return "inner";
    }
}
