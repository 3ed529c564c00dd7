package com.galvonex.publicaccounts.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a public account's pushes off ("del") or on ("add") for the signed-in person.
 */
public class PublicAccountPushEnableRequest extends PureJSONRequest<Void> {

    public String action;
    public String pid;

    public PublicAccountPushEnableRequest() {
        super(UrlUtils.buildUrl("openapi/client/v1/pubacc/push"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("action", action);
        obj.put("pid", pid);
        return obj.toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
