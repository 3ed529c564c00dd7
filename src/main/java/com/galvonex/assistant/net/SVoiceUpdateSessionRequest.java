/*
 * Refreshes an existing robot-assistant session by posting the device location as a flat map of
 * strings to the v3 or v2 updateSession path, chosen at construction from
 * AssistantConfig.useV3Api(). setLocation fills the fields before sending; without it each one is
 * null. The reply is read into an SRobotUserModel, or null for an empty body.
 */
package com.galvonex.assistant.net;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SVoiceUpdateSessionRequest extends PureJSONRequest<SRobotUserModel> {
    private static final String UPDATE_SESSION_V3 = "gateway/robot-assistant/v3/updateSession";
    private static final String UPDATE_SESSION_V2 = "gateway/robot-assistant/v2/updateSession";


    /**
     * These are stored as strings so that getPureJSON can put them all into one Map of String to
     * String.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String addressName;
    private String addressDetail;
    private String district;
    private String city;
    private String province;

    public SVoiceUpdateSessionRequest(Response.ResponseCallback<SRobotUserModel> callBack) {
        super(UrlUtils.buildUrl(AssistantConfig.useV3Api() ? UPDATE_SESSION_V3 : UPDATE_SESSION_V2), callBack);
    }


    /** The robot gateway knows the user by the open token. */
    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Being a HashMap, the map gives no fixed key order in the JSON body.
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("latitude", latitude);
        jsonMap.put("longitude", longitude);
        jsonMap.put("address", address);
        jsonMap.put("addressName", addressName);
        jsonMap.put("addressDetail", addressDetail);
        jsonMap.put("district", district);
        jsonMap.put("city", city);
        jsonMap.put("province", province);
        return new JSONObject(jsonMap).toString();
    }

    @Override
    protected SRobotUserModel parse(String json) throws ParseException {
        try {
            // An empty body yields null instead of an error, so the callback has to handle a null
            // model; Gson failures become ParseException.
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return JsonUtils.getCommonGson().fromJson(json, SRobotUserModel.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * A null location keeps the earlier values. Latitude and longitude are turned into text with
     * String.valueOf, for example 120.1 becomes "120.1", and the feature name fills both address
     * and addressName.
     */
    public void setLocation(YZJLocation location) {
        if (location != null) {
            this.latitude = String.valueOf(location.getLatitude());
            this.longitude = String.valueOf(location.getLongitude());
            this.address = location.getFeatureName();
            this.addressName = location.getFeatureName();
            this.addressDetail = location.getAddress();
            this.district = location.getDistrict();
            this.city = location.getCity();
            this.province = location.getProvince();
        }
    }
}
