package com.galvonex.appcenter.requests;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One app of the app center, by its id: name, logo, addresses, and whether it runs from a
 * package (hybrid).
 */
public class GetAppInfoRequest extends Request<PortalModel> {

    private final String appId;

    public GetAppInfoRequest(String appId, Response.ResponseCallback<PortalModel> callback) {
        super(GET, UrlUtils.createUrl("openaccess/lightapp/getAppInfo"), callback);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        return params;
    }

    @Override
    protected PortalModel parse(String data) throws ParseException {
        try {
            return PortalModel.parse(new JSONObject(data));
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }
}
