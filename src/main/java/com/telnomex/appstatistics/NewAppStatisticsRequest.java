/*
 * Sends the current user's enterprise id and person id, plus an app id, as a JSON body to the
 * gateway's app statistics endpoint, and returns the raw reply parsed as a JSONObject. Two extra
 * headers are added to each call: a fixed app key and a signature from the environment config.
 * setAppId must be called before the body is built; if it is not, appid is null and Android's
 * JSONObject.put drops that key.
 */
package com.telnomex.appstatistics;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * statistics
 */
public class NewAppStatisticsRequest extends PureJSONRequest<JSONObject> {

    /**
     * Read only in getPureJSON, so a change made after the body is built does not reach that
     * request.
     */
    private String appId;

    public NewAppStatisticsRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.toGatewayUrl("/secondgetway/statistics/appstatistic"), responseCallback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from the base request's headers so the SDK's defaults are kept, and adds the app
        // key and signature to them.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid", Me.get().open_eid);
        jo.put("personid",Me.get().id);
        jo.put("appid",appId);

        return jo.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        // A reply that is not a JSON object is rethrown as the SDK's ParseException, so callers
        // only deal with one error type.
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
