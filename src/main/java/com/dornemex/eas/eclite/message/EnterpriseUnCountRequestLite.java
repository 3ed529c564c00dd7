package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The poll of the signed-in person's news ("ecLite/convers/enterpriseUnCount.action"): keyed by
 * the person's id, whether messages, reads or left groups changed since the last poll, and the
 * times of the address book, apps and cloud parameters.
 */
public class EnterpriseUnCountRequestLite extends PureJSONRequest<JSONObject> {

    public EnterpriseUnCountRequestLite(Response.ResponseCallback<JSONObject> callback) {
        super("ecLite/convers/enterpriseUnCount.action", callback);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
