package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a company (team) with the signed-in user as its creator and administrator; the reply's
 * data is the new company's eid.
 */
public class CreateCompanyRequest extends PureJSONRequest<String> {

    private final String companyName;
    private final String fromWhere;

    public CreateCompanyRequest(String companyName, String fromWhere, Response.ResponseCallback<String> callback) {
        super(UrlUtils.toEndpointUrl("/openaccess/company/create"), callback);
        this.companyName = companyName;
        this.fromWhere = fromWhere;
    }

    /** Sent for the signed-in user: the open token goes in the header. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("companyName", companyName);
        json.put("fromWhere", fromWhere);
        return json.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        try {
            return new JSONObject(data).getString("eid");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
