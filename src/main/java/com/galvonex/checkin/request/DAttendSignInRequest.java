package com.galvonex.checkin.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An office sign-in: position, Wi-Fi, photos, remark and the record it replaces (if any); the
 * whole reply (success, errorCode, error, data = the record) comes back.
 */
public class DAttendSignInRequest extends PureJSONRequest<JSONObject> {

    private final JSONObject params = new JSONObject();

    public DAttendSignInRequest(Response.ResponseCallback callback) {
        super(UrlUtils.buildUrl("/attendance-mobile/sign/in"), callback);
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

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject(params.toString());
        json.put("eid", Me.get().open_eid);
        json.put("personId", Me.get().id);
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
