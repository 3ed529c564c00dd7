package com.galvonex.appcenter.requests;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a company's own app (at its address) whether it is open for the user; the answer says so
 * and may carry lines of status text.
 */
public class GetCustAppStatusRequest extends Request<GetCustAppStatusRequest.CustAppStatusResult> {

    public GetCustAppStatusRequest(String appUrl, Response.ResponseCallback<CustAppStatusResult> callback) {
        super(GET, appUrl, callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected CustAppStatusResult parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray info = json.optJSONArray("statusInfo");
            String[] status = null;
            if (info != null) {
                status = new String[info.length()];
                for (int i = 0; i < info.length(); i++) {
                    status[i] = info.optString(i);
                }
            }
            return new CustAppStatusResult(json.optBoolean("isOpen", true), status);
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }

    public static class CustAppStatusResult {
        private final boolean open;
        private final String[] statusInfo;

        public CustAppStatusResult(boolean open, String[] statusInfo) {
            this.open = open;
            this.statusInfo = statusInfo;
        }

        public boolean isOpen() {
            return open;
        }

        public String[] getStatusInfo() {
            return statusInfo;
        }
    }
}
