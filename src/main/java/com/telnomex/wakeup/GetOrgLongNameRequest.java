/*
 * Looks up a person's organization long name through the gateway. It sends a JSON body with a
 * fixed eid, the account as jobNos and status 1, adds appkey and signature headers to the
 * superclass headers, and parses orgLongName from the first entry of the response's data array.
 */
package com.telnomex.wakeup;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrgLongNameRequest extends PureJSONRequest<String> {

    private String account;

    public GetOrgLongNameRequest(Response.ResponseCallback<String> rc, String account) {
        super(UrlUtils.getGatewayUrl("/openorg/user/getPersonsByJobNosAndEidAndStatus"), rc);
        this.account = account;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The superclass map is extended in place, and both headers are put again on every call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("eid", "102");
        js.put("jobNos", account);
        js.put("status", "1");

        return js.toString();
    }


    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String string) throws ParseException {

        try {
            JSONObject json = new JSONObject(string);
            // A missing data array gives null and a NullPointerException, an empty one a
            // JSONException; the catch turns either into ParseException, while a missing
            // orgLongName yields an empty string.
            return json.optJSONArray("data").getJSONObject(0).optString("orgLongName");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
