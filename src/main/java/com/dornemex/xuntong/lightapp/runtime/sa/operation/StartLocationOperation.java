package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续定位: {interval (ms)}; every new fix goes back to the page on the open call until
 * stopLocation.
 */
public class StartLocationOperation extends ActivityOperation {

    private static LocationManager sManager;
    private static LocationListener sListener;

    public StartLocationOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, Manifest.permission.ACCESS_FINE_LOCATION));
            return;
        }
        JSONObject params = request.getParams();
        long interval = params == null ? 1000 : params.optLong("interval", 1000);
        stop();
        callback.setAsync(true);
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    callback.progress(toJson(location));
                } catch (JSONException e) {
                    callback.fail(e.getMessage(), false);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, listener, Looper.getMainLooper());
        sManager = manager;
        sListener = listener;
    }

    static JSONObject toJson(Location location) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("latitude", location.getLatitude());
        data.put("longitude", location.getLongitude());
        data.put("accuracy", location.getAccuracy());
        data.put("time", location.getTime());
        return data;
    }

    /** Ends the updates a previous startLocation began; false when none was running. */
    static boolean stop() {
        if (sManager == null || sListener == null) {
            return false;
        }
        sManager.removeUpdates(sListener);
        sManager = null;
        sListener = null;
        return true;
    }
}
