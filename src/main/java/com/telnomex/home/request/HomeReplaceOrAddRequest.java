/*
 * Posts to updateSelfAppToUser a body with Me.get()'s open_eid and id, the app id, the id it
 * replaces and a compulsory flag, and returns the reply as a JSONObject. The setters have to run
 * before the body is built. Any value left unset goes out as an empty string or false.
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

public class HomeReplaceOrAddRequest extends PureJSONRequest<JSONObject> {
    /**
     * The empty-string defaults keep the appid and replacedAppid keys in the body unless a setter
     * stores null.
     */
    private String appid = "";
    private String reAppid = "";
    private boolean isForce = false;

    public HomeReplaceOrAddRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/secondgetway/app/homepage/updateSelfAppToUser"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eid", Me.get().open_eid);
        jsonObj.put("personid", Me.get().id);
        jsonObj.put("appid", appid);
        jsonObj.put("replacedAppid", reAppid);
        // isForce is sent under the key compulsory.
        jsonObj.put("compulsory", isForce);
        return jsonObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // Only JSONException is wrapped in ParseException here.
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setReAppid(String reAppid) {
        this.reAppid = reAppid;
    }

    public void setForce(boolean force) {
        isForce = force;
    }
}
