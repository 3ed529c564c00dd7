/*
 * Fetches the current user's attendance "clock-in increment" data from the attendance service. The
 * request sends two form parameters: the enterprise id and the typed login name. The raw reply is
 * parsed as a JSONObject. It carries no state of its own, so both values are read from the user
 * session each time getParams runs.
 */
package com.telnomex.checkin;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinFinancialAddRequest extends Request<JSONObject> {

    public CheckinFinancialAddRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        // The request method is given as the SDK's numeric code 1, and the path is resolved
        // against the attendance base URL.
        super(1, UrlUtils.toAttendanceUrl("/attFinance/updateClockInIncrement"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on every call, so the values always reflect the current user session.
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", Me.get().open_eid);
        params.put("account", UserPrefs.getInputUserName());
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        // Malformed replies are turned into the SDK's ParseException.
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

}
