/*
 * Sends updateRecommendApp a JSON body with Me.get()'s open_eid and id, a typeoff flag and the app
 * id list, and returns the reply parsed as a JSONObject. setAppIds has to run before the body is
 * built. Otherwise applist is null, and org.json's put drops that key.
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

/***
 * 关闭app推荐request
 */
public class HomeCloseReAppRequest extends PureJSONRequest<JSONObject> {
    private JSONArray applist;

    public HomeCloseReAppRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("/secondgetway/app/homepage/updateRecommendApp"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Adds a fixed appkey and a signature from EnvConfig on top of the inherited headers.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eid", Me.get().open_eid);
        jsonObj.put("personid", Me.get().id);
        // typeoff is sent as true on every request.
        jsonObj.put("typeoff", true);
        jsonObj.put("applist", applist);
        return jsonObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // Any exception thrown while parsing is wrapped in ParseException.
            return new JSONObject(result);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setAppIds(List<String> appIds) {
        // A null list leaves the previous applist untouched. Otherwise a new array replaces it in
        // the same order, skipping null or empty ids, so ["a", "", null, "b"] becomes ["a","b"].
        if (appIds == null) {
            return;
        }
        applist = new JSONArray();
        for (int i = 0; i < appIds.size(); i++) {
            if (!TextUtils.isEmpty(appIds.get(i)))
                applist.put(appIds.get(i));
        }
    }
}
