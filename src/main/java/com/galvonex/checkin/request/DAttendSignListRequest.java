package com.galvonex.checkin.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Today's sign records of the user and the check points of its sign group; the whole reply comes back. */
public class DAttendSignListRequest extends PureJSONRequest<JSONObject> {

    public DAttendSignListRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/sign/list"), callback);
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
