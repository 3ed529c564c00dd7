package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how many check-in (sign) groups the current company has; the whole reply comes back, its
 * "data" carrying "groupCount".
 */
public class DAttendSignGroupCountRequest extends PureJSONRequest<JSONObject> {

    public DAttendSignGroupCountRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/signGroup/count"), callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("personId", Me.get().id);
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
