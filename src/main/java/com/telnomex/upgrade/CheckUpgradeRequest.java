/*
 * Request to the server's personPublish endpoint that sends the current user's open_eid and id
 * from Me plus a fixed clientId and type CN, and parses the raw response body into a JSONObject
 * for the callback.
 */
package com.telnomex.upgrade;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpgradeRequest extends Request<JSONObject> {

    public CheckUpgradeRequest(Response.ResponseCallback<JSONObject> rc) {
        super(1, UrlUtils.getServerUrl("/personPublish/getPersonPublish"), rc);
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        // Me.get() is read when getParams runs, so the eid and userId reflect the user held by Me
        // at that moment, not at construction.
        params.put("eid", Me.get().open_eid);
        params.put("clientId", "10201");
        params.put("userId", Me.get().id);
        params.put("type", "CN");
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String string) throws ParseException {

        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            // Malformed JSON surfaces as the library's ParseException instead of a JSONException.
            throw new ParseException(e);
        }
    }
}
