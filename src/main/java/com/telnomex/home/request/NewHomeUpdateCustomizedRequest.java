/*
 * Sends Me.get()'s open_eid and id together with an ordered list of app ids to updateAppToUser,
 * and returns the reply as a JSONObject. setAppIds fills the list and has to be called before the
 * body is built.
 */
package com.telnomex.home.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeUpdateCustomizedRequest extends PureJSONRequest<JSONObject> {
    /**
     * Stays null until setAppIds receives a non-null list. While it is null, put leaves the
     * applist key out of the body.
     */
    private JSONArray appIdArr;

    public NewHomeUpdateCustomizedRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/secondgetway/app/homepage/updateAppToUser"), callback);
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
        jsonObj.put("personid", Me.get().id);
        jsonObj.put("applist", appIdArr);
        return jsonObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // Only JSONException is caught and wrapped in ParseException.
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Keeps the order of the ids and skips null or empty ones, so ["x", null, "y"] sends
     * ["x","y"]. A null argument keeps the previous array.
     */
    public void setAppIds(List<String> hasId) {
        if (hasId == null) {
            return;
        }
        appIdArr = new JSONArray();
        for (int i = 0; i < hasId.size(); i++) {
            if (!TextUtils.isEmpty(hasId.get(i)))
                appIdArr.put(hasId.get(i));
        }
    }
}
