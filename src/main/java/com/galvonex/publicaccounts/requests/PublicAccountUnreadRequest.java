package com.galvonex.publicaccounts.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the manager of a public account has unread messages from its followers; the result
 * is that flag.
 */
public class PublicAccountUnreadRequest extends PureJSONRequest<Boolean> {

    public String publicId;

    public PublicAccountUnreadRequest() {
        super(UrlUtils.buildUrl("openapi/client/v1/pubacc/unread"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("publicId", publicId);
        return obj.toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected Boolean parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            return json.optBoolean("unread", false);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
