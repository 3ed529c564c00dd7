package com.galvonex.checkin.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call of the attendance service: its params (with the user's company and id) posted as JSON,
 * the open token in the header; the whole reply comes back.
 */
public class DAttendJsonRequest extends PureJSONRequest<JSONObject> {

    protected final JSONObject params;

    public DAttendJsonRequest(String path, JSONObject params, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl(path), callback);
        this.params = params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject(params.toString());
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
