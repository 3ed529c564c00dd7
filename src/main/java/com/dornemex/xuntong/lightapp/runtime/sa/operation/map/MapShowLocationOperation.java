package com.dornemex.xuntong.lightapp.runtime.sa.operation.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

/**
 * Shows a place on a map: {latitude, longitude, name} opens the device's map app at it (a geo:
 * link). Fails without coordinates or without a map app.
 */
public class MapShowLocationOperation extends ActivityOperation {

    public MapShowLocationOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || !params.has("latitude") || !params.has("longitude")) {
            callback.setSuccess(false);
            callback.setError("latitude and longitude are needed");
            return;
        }
        double lat = params.optDouble("latitude");
        double lon = params.optDouble("longitude");
        String name = params.optString("name", "");
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + (name.isEmpty() ? "" : "(" + Uri.encode(name) + ")"));
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            callback.setSuccess(true);
        } catch (ActivityNotFoundException e) {
            callback.setSuccess(false);
            callback.setError("no map app");
        }
    }
}
