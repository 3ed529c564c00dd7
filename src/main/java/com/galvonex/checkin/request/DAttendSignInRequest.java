package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An office sign-in: position, Wi-Fi, photos, remark and the record it replaces (if any); the
 * whole reply (success, errorCode, error, data = the record) comes back.
 */
public class DAttendSignInRequest extends DAttendJsonRequest {

    public DAttendSignInRequest(Response.ResponseCallback callback) {
        super("/attendance-mobile/sign/in", new JSONObject(), callback);
    }

    public void setParams(String removeRecordId, double latitude, double longitude, String ssid, String bssid,
                          String photoIds, String remark, String token, String configId, String featureDetail,
                          String positionId) {
        try {
            params.put("removeRecordId", removeRecordId);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("ssid", ssid);
            params.put("bssid", bssid);
            params.put("photoIds", photoIds);
            params.put("remark", remark);
            params.put("token", token);
            params.put("configId", configId);
            params.put("featureDetail", featureDetail);
            params.put("positionId", positionId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setFaceToken(String faceToken) {
        try {
            params.put("faceToken", faceToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
