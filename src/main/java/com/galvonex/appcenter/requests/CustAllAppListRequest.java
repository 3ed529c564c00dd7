package com.galvonex.appcenter.requests;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Every app that the user's company has enabled ("openaccess/lightapp/custAllApps"). */
public class CustAllAppListRequest extends Request<List<PortalModel>> {

    public CustAllAppListRequest(Response.ResponseCallback<List<PortalModel>> callback) {
        super(GET, UrlUtils.createUrl("openaccess/lightapp/custAllApps"), callback);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected List<PortalModel> parse(String data) throws ParseException {
        List<PortalModel> apps = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(data);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    apps.add(PortalModel.parse(item));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
        return apps;
    }
}
