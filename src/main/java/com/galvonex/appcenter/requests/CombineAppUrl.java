package com.galvonex.appcenter.requests;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** The link that shares an app of the app center (its QR code holds it). */
public class CombineAppUrl extends Request<CombineAppUrl.Result> {

    private String appId;

    public CombineAppUrl(Response.ResponseCallback<Result> callback) {
        super(GET, UrlUtils.createUrl("openaccess/lightapp/combineAppUrl"), callback);
    }

    public void setParams(String appId) {
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Result parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, Result.class);
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class Result {
        public String url;
    }
}
