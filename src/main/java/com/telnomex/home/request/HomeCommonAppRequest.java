/*
 * Asks queryCommonAppList for the common app list, using a body that carries only Me.get()'s
 * open_eid and id, and returns the whole reply as a JSONObject.
 */
package com.telnomex.home.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCommonAppRequest extends PureJSONRequest<JSONObject> {
    public HomeCommonAppRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/secondgetway/app/homepage/queryCommonAppList"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Puts a fixed appkey and the EnvConfig signature into the base headers before they are
        // returned.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eid", Me.get().open_eid);
        jsonObj.put("personid", Me.get().id);
        return jsonObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // Returns the object unchanged, so callers read its fields themselves. Any exception
            // during parsing becomes a ParseException.
            return new JSONObject(result);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
