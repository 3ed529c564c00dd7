/*
 * Uploads one login statistic to the gateway as a JSON body built from the current user in Me, the
 * input user name, the current time, and the org name and build number passed in by
 * DailyLoginReporter. It adds the same appkey and signature headers as GetOrgLongNameRequest, and
 * its parse ignores the response body, so the caller only reacts to the success or failure
 * callback.
 */
package com.telnomex.wakeup;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpEverydayRequest extends PureJSONRequest<String> {

    private String orgLongName;
    private String buildNo;

    public WakeUpEverydayRequest(Response.ResponseCallback<String> rc, String orgLongName, String buildNo) {
        super(UrlUtils.getGatewayUrl("/secondgetway/statistics/loginstatistic"), rc);
        this.orgLongName = orgLongName;
        this.buildNo = buildNo;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("eid", Me.get().open_eid);
        js.put("personId", Me.get().id);
        js.put("type", "CN");
        js.put("name", Me.get().name);
        // jobNo is upper-cased with the default locale, so an input name abc123 is sent as ABC123.
        js.put("jobNo", UserPrefs.getInputUserName().toUpperCase());
        // loginTime is epoch milliseconds taken when the body is built, not when the report was
        // scheduled.
        js.put("loginTime", System.currentTimeMillis());
        js.put("deviceType", "Android");
        // org.json drops a key whose value is null, so a null orgLongName omits longorgname from
        // the body.
        js.put("longorgname", orgLongName);
        js.put("buildNumber", buildNo);
        js.put("oid", Me.get().oId);

        return js.toString();
    }


    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String string) throws ParseException {
        // The response content is discarded; DailyLoginReporter only needs onSuccess to record the
        // date.
        return "";
    }
}
