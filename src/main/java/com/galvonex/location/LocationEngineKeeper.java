package com.galvonex.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.location.base.LocationCallback;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.util.LocationHelper;
import com.galvonex.logging.Logger;

/**
 * The application's callback of {@link LocationStatusLogger}: keeps the map engine chosen (a change
 * comes as onWarning) as the state every request locates with, and logs the logger's other reports.
 */
public class LocationEngineKeeper implements LocationCallback {

    private static final String TAG = "YZJ_LBS";
    private final SharedPreferences prefs;

    public LocationEngineKeeper(Context context) {
        prefs = context.getSharedPreferences("location_engine", Context.MODE_PRIVATE);
    }

    @Override
    public void onLocated(int type, String message, boolean full, YZJLocation location, int source, String sourceName) {
        Logger.d(TAG, sourceName + " located " + type + " " + message + " " + location);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        Logger.d(TAG, "state " + oldState + " -> " + newState);
    }

    @Override
    public void onError(int errorCode) {
        Logger.d(TAG, "engine " + LocationHelper.getProviderName(errorCode));
    }

    @Override
    public void onWarning(int warningCode) {
        prefs.edit().putInt("engine", warningCode).apply();
    }

    @Override
    public void onMessage(String message) {
        Logger.d(TAG, message);
    }

    @Override
    public int getState() {
        return prefs.getInt("engine", 0);
    }
}
