package com.galvonex.ui.model;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The light-app authorisations of the user: the kinds, the apps of a kind, and giving or refusing one. */
public class AppAuthModel {

    public void getAuthTypeList(Response.ResponseCallback<List<AppAuthTypeListRequest.AuthType>> callback) {
        NetworkClient.getInstance().enqueue(new AppAuthTypeListRequest(callback));
    }

    public void getPersonAuthList(String oId, String openId, String type, String eid,
                                  Response.ResponseCallback<List<AppPersonAuthListReq.AppPersonAuthItem>> callback) {
        AppPersonAuthListReq request = new AppPersonAuthListReq(callback);
        request.setParams(oId, openId, type, eid);
        NetworkClient.getInstance().enqueue(request);
    }

    /** Gives (status 1) or refuses (0) the app the kind of authorisation. */
    public void updateAppAuth(String oId, String appId, String eid, int type, int status,
                              Response.ResponseCallback<Object> callback) {
        UpdateAppAuthRequest request = new UpdateAppAuthRequest(callback);
        request.params.put("oId", oId);
        request.params.put("appId", appId);
        request.params.put("eid", eid);
        request.params.put("type", String.valueOf(type));
        request.params.put("status", String.valueOf(status));
        NetworkClient.getInstance().enqueue(request);
    }

    private static class UpdateAppAuthRequest extends Request<Object> {
        final Map<String, String> params = new HashMap<>();

        UpdateAppAuthRequest(Response.ResponseCallback<Object> callback) {
            super(POST, "openaccess/lightapp/updatePersonAuth", callback);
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
        protected Object parse(String data) throws ParseException {
            return data;
        }
    }
}
