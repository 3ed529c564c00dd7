/*
 * Fetches carousel pictures from carouselPicture using Me.get()'s open_eid and id, and turns the
 * reply into a list of PortalModel items in array order. Each picture's fields are stored in
 * PortalModel's app fields.
 */
package com.telnomex.home.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页banner
 */
public class NewHomeBannerRequest extends PureJSONRequest<List<PortalModel>> {
    public NewHomeBannerRequest(Response.ResponseCallback<List<PortalModel>> callback) {
        super(UrlUtils.buildUrl("/secondgetway/app/homepage/carouselPicture"), callback);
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
        return jsonObj.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected List<PortalModel> parse(String result) throws ParseException {
        try {
            List<PortalModel> list = new ArrayList<PortalModel>();
            // A missing data object, or one that is not an object, yields an empty list rather
            // than an error.
            JSONObject dataObject = new JSONObject(result).optJSONObject("data");
            if (dataObject != null) {
                // Every element must be a JSON object. getJSONObject throws otherwise, and the
                // catch below turns that into ParseException.
                JSONArray listJson = dataObject.optJSONArray("list");
                for (int i = 0; i < listJson.length(); i++) {
                    JSONObject itemJson = listJson.getJSONObject(i);
                    PortalModel model = new PortalModel();
                    // The fields map as pictureId to appId, pictureName to appName,
                    // pictureDownloadUrl to appDldURL, pictureLink to webURL and picturePid to
                    // pid. optString does not throw when a key is missing.
                    model.setAppId(itemJson.optString("pictureId"));
                    model.setAppName(itemJson.optString("pictureName"));
                    model.setAppDldURL(itemJson.optString("pictureDownloadUrl"));
                    model.setWebURL(itemJson.optString("pictureLink"));
                    model.setPid(itemJson.optString("picturePid"));
                    list.add(model);
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
