/*
 * Reports that the user opened an app to the gateway's hits endpoint. The JSON body combines the
 * app id and name given to the constructor with user details read when the body is built:
 * enterprise id, person id, display name, org id and long department name from the user prefs. The
 * job number is the typed login name, upper-cased. The device type is fixed. Headers and reply
 * parsing match the other statistics request: a fixed app key, an environment signature, and the
 * raw reply parsed as a JSONObject.
 */
package com.telnomex.appstatistics;

import com.melvenix.android.data.team.UserPrefs;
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
public class NotesAppClickRequest extends PureJSONRequest<JSONObject> {

    private String appId;
    private String appName;

    /**
     * Both values are stored as given with no checks. A null value leaves its key out of the JSON
     * body.
     */
    public NotesAppClickRequest(Response.ResponseCallback<JSONObject> responseCallback, String appId, String appName) {
        super(UrlUtils.toGatewayUrl("/secondgetway/statistics/appHitsCollection"), responseCallback);
        this.appId = appId;
        this.appName = appName;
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
        JSONObject jo = new JSONObject();
        jo.put("eid", Me.get().open_eid);
        jo.put("personid",Me.get().id);
        jo.put("appid",appId);
        jo.put("name",Me.get().name);
        // Upper-casing makes the job number the same however the user typed it. For example,
        // "ab12" is sent as "AB12".
        jo.put("jobNo", UserPrefs.getInputUserName().toUpperCase());
        jo.put("deviceType","Android");
        jo.put("deptment",UserPrefs.getOrgLongName());
        jo.put("appName",appName);
        jo.put("oid",Me.get().oId);

        return jo.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        // A reply that is not valid JSON becomes a ParseException rather than a JSONException.
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
