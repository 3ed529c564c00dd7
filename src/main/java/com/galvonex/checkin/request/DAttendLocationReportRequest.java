package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intelligent sign's report: the position (0, 0 when only the Wi-Fi is known), the Wi-Fi
 * name and whether the page was in front; the server answers whether it signed (errorCode 10004
 * start of work, 10006 end of work).
 */
public class DAttendLocationReportRequest extends DAttendJsonRequest {

    public DAttendLocationReportRequest(Response.ResponseCallback callback) {
        super("/attendance-mobile/sign/intelligent", new JSONObject(), callback);
    }

    public void setParams(double longitude, double latitude, boolean autoFlag, String ssid) {
        try {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("auto", autoFlag);
            params.put("ssid", ssid);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
