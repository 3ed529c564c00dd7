package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.location.data.YZJLocation;

import org.json.JSONObject;

/**
 * 选择任意位置 ("selectAnyLocation"): as selectLocation, but the user names the place, and the
 * screen may start at {latitude, longitude} that the page gives.
 */
public class SelectAnyLocationOperation extends SelectLocationOperation {

    public SelectAnyLocationOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean onlyCurrent() {
        return false;
    }

    @Override
    protected YZJLocation start(JSONObject params) {
        if (!params.has("latitude") || !params.has("longitude")) {
            return null;
        }
        YZJLocation location = new YZJLocation();
        location.setLatitude(params.optDouble("latitude"));
        location.setLongitude(params.optDouble("longitude"));
        location.setAddress(params.optString("address"));
        return location;
    }
}
