/*
 * Sends identity details and an email to the schedule notice endpoint and returns the reply text
 * without parsing it. The email is fixed when the request is constructed, and the other body
 * fields are read when the body is built.
 */
package com.telnomex.home.request;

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

/***
 * 定时同步消息推送
 */
public class SynchronizedScheduleRequest extends PureJSONRequest<String> {
    private String email;

    public SynchronizedScheduleRequest(String email, Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("/secondgetway/schedule/schedlued/notice"), callback);
        // The email can only be set through the constructor; no setter exists.
        this.email = email;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eid", Me.get().open_eid);
        // The body combines Me.get() fields (open_eid, oId, name, id) with the stored login name
        // from UserPrefs, sent under jobNo, plus the email.
        jsonObj.put("oid", Me.get().oId);
        jsonObj.put("email", email);
        jsonObj.put("jobNo", UserPrefs.getInputUserName());
        jsonObj.put("userName", Me.get().name);
        jsonObj.put("personId", Me.get().id);
        return jsonObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String result) throws ParseException {
        // No parsing takes place, so this never throws ParseException and malformed text is
        // returned as is.
        return result;
    }
}
