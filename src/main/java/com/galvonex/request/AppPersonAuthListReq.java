package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The light apps a person has given (status 1) or refused (0) one kind of authorisation
 * ("openaccess/lightapp/personAuths").
 */
public class AppPersonAuthListReq extends Request<List<AppPersonAuthListReq.AppPersonAuthItem>> {

    private final Map<String, String> params = new HashMap<>();

    public AppPersonAuthListReq(Response.ResponseCallback<List<AppPersonAuthItem>> callback) {
        super(GET, "openaccess/lightapp/personAuths", callback);
    }

    public void setParams(String oId, String openId, String type, String eid) {
        params.put("oId", oId);
        params.put("openId", openId);
        params.put("type", type);
        params.put("eid", eid);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<AppPersonAuthItem> parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data, new TypeToken<List<AppPersonAuthItem>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            throw new ParseException(e);
        }
    }

    public static class AppPersonAuthItem {
        private String appId;
        private String appName;
        private int status;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
