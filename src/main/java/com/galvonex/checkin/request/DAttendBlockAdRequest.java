package com.galvonex.checkin.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the attendance server that the user closed a bonus ad, so it is not handed out again. */
public class DAttendBlockAdRequest extends PureJSONRequest<Void> {

    private final String adId;

    public DAttendBlockAdRequest(String adId, Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/bonus/block"), callback);
        this.adId = adId;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("adId", adId);
        return json.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
