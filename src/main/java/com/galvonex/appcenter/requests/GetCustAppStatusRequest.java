package com.galvonex.appcenter.requests;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Asks the server the status of the app of that id ("openaccess/lightapp/custAppStatus"): whether
 * it is open for the user, and lines of status text (who approves its use).
 */
public class GetCustAppStatusRequest extends Request<GetCustAppStatusRequest.CustAppStatusResult> {

    private final String appId;

    public GetCustAppStatusRequest(String appId, Response.ResponseCallback<CustAppStatusResult> callback) {
        super(GET, UrlUtils.createUrl("openaccess/lightapp/custAppStatus"), callback);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("appId", appId);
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
